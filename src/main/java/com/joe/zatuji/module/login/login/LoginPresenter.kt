/*
 * Checks login and reset input, runs UserRepository requests, and reports results to LoginView. A
 * successful login posts a LoginEvent on the event bus before the view receives the user. Request
 * errors go to handleError.
 */
package com.joe.zatuji.module.login.login

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.base.BasePresenter
import com.joe.zatuji.event.LoginEvent
import com.joe.zatuji.helper.Validator
import com.joe.zatuji.repo.UserRepository
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.utils.ResGetter

class LoginPresenter(view: LoginView) : BasePresenter<LoginView>(view) {

  private val userRepo = UserRepository()

  override fun onCreate(savedInstanceState: Bundle?) {

  }

  override fun onRestoreState(savedInstanceState: Bundle?) {

  }

  fun login(userName: String, password: String) {
    // If either field is empty, only a message is shown and no request is made.
    if (userName.isNullOrEmpty() || password.isNullOrEmpty()) {
      view?.showMessage(ResGetter.string(R.string.error_account_empty))
    } else {
      view?.showLoading(ResGetter.string(R.string.loading_in_login))
      addDisposable(userRepo.login(userName, password).subscribe({
        // The event is posted before showUser, which finishes the host activity.
        eventBus.post(LoginEvent())
        view?.hideLoading()
        view?.showUser(it)
      }, {
        handleError(it)
      }))
    }
  }

  fun resetPassword(email: String) {
    if (!Validator.isEmail(email)) {
      view?.showMessage("$email 不符合电子邮箱格式")
      return
    }
    // UserSession limits how often reset emails can be sent.
    if (!UserSession.canResetPassword()) {
      view?.showMessage("已经发送过重置邮件，一小时内不能重试")
      return
    }
    view?.showLoading(ResGetter.string(R.string.in_reset_pwd))
    addDisposable(userRepo.sendResetEmail(email).subscribe({
      // The repository returns a boolean result, and the loading indicator is hidden on both
      // outcomes. The sent mark is recorded only when the result is true, so a failed send does
      // not block a retry.
      if (it) {
        view?.showMessage("重置密码邮件已发送到邮箱" + email + " 中，请前往修改")
        UserSession.markResetSent()
      } else {
        view?.showMessage("重置密码失败！")
      }
      view?.hideLoading()
    }, {
      handleError(it)
    }))
  }

}

/*
 * Provides the login form. It prefills the fields from the saved UserSession user and sends the
 * account and password to LoginPresenter. It opens registration through the host LoginActivity and
 * asks for confirmation before requesting a password reset. After a successful login, showUser
 * fills the form with the returned user and closes the screen.
 */
package com.joe.zatuji.module.login.login

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.helper.DialogHelper
import com.joe.zatuji.helper.SimpleTextWatcher
import com.joe.zatuji.module.login.LoginActivity
import com.joe.zatuji.repo.bean.User
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.ext.loadUser
import com.joey.cheetah.core.utils.ResGetter
import com.joey.cheetah.mvp.annotation.InjectPresenter
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment(), LoginView {

  // The presenter is built with this fragment as its view.
  @InjectPresenter
  private val presenter = LoginPresenter(this)

  override fun getLayoutRes(): Int = R.layout.fragment_login

  override fun initArgs(savedInstanceState: Bundle?) {

  }

  override fun initViews() {
    if (UserSession.currentUser() != null) {
      ivAvatar.loadUser(UserSession.currentUser()?.avatar)
      etAccount.setText(UserSession.currentUser()?.username)
      etPwd.setText(UserSession.currentUser()?.password)
    }
    btnLogin.setOnClickListener {
      presenter.login(etAccount.text.toString(), etPwd.text.toString())
    }
    // The cast assumes the host is LoginActivity, and any other host throws ClassCastException.
    btnRegister.setOnClickListener {
      (activity as LoginActivity).showRegister()
    }
    btnResetPwd.setOnClickListener {
      showResetPwdHint()
    }
    etAccount.addTextChangedListener(object : SimpleTextWatcher {
      override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun showUser(user: User) {
    ivAvatar.loadUser(user.avatar)
    etAccount.setText(user.username)
    etPwd.setText(user.password)
    // Closing the host activity ends the login flow once the user is shown.
    activity?.finish()
  }

  private fun showResetPwdHint() {
    val title = ResGetter.string(R.string.reset_pwd_title)
    // The account field is treated as an email address. It is read again inside the confirm
    // callback, so the value present at confirmation time is what gets sent.
    val email = etAccount.text.toString()
    val content = ResGetter.stringFormat(R.string.reset_pwd_hint, email)
    DialogHelper.showConfirmDialog(title, content, {
      val account = etAccount.text.toString()
      presenter.resetPassword(account)
      true
    })
  }

}

/*
 * Provides the registration form. It requires both fields, sends the account and password to
 * UserRepository, and on success posts LoginEvent so listening screens show the user, then closes
 * the activity. An account that looks like an email is also sent as the email.
 */
package com.joe.zatuji.module.login.register

import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.event.LoginEvent
import com.joe.zatuji.helper.Validator
import com.joe.zatuji.repo.UserRepository
import com.joe.zatuji.repo.bean.User
import com.joey.cheetah.core.utils.ResGetter
import kotlinx.android.synthetic.main.fragment_register.*
import org.greenrobot.eventbus.EventBus

class RegisterFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_register

    override fun initViews() {
        // The account is trimmed but the password is not, so spaces around the password count.
        btnRegister.setOnClickListener { register(etAccount.text.toString().trim(), etPwd.text.toString()) }
    }

    private fun register(account: String, password: String) {
        if (account.isEmpty() || password.isEmpty()) return showMessage(ResGetter.string(R.string.error_account_empty))
        showLoading(ResGetter.string(R.string.in_register))
        val user = User(account, password, email = if (Validator.isEmail(account)) account else null)
        // showError hides the loading dialog and shows the error's message.
        disposables.add(UserRepository().register(user).subscribe({
            hideLoading()
            EventBus.getDefault().post(LoginEvent())
            activity?.finish()
        }, this::showError))
    }
}

package com.joe.zatuji.module.user

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.event.LoginEvent
import com.joe.zatuji.module.login.LoginActivity
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.ext.gone
import com.joey.cheetah.core.ext.loadUser
import com.joey.cheetah.core.ext.redirect
import com.joey.cheetah.core.ext.show
import kotlinx.android.synthetic.main.fragment_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/** The user tab: the signed-in user, or a button to sign in. */
class UserFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun initViews() {
        btnLogin.setOnClickListener { activity?.redirect(LoginActivity::class.java) }
        showUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) activity?.setTitle(R.string.tab_home_user)
    }

    @Subscribe
    fun onLogin(event: LoginEvent) = showUser()

    private fun showUser() {
        activity?.setTitle(R.string.tab_home_user)
        val user = UserSession.currentUser()
        if (user == null) {
            tvName?.setText(R.string.not_login)
            btnLogin?.show()
        } else {
            tvName?.text = user.nick ?: user.username
            ivAvatar?.loadUser(user.avatar)
            btnLogin?.gone()
        }
    }
}

/*
 * Shows the user tab: the signed-in user's name and avatar, or a login button when no one is
 * signed in. It shows the user again on LoginEvent, such as after registering.
 */
package com.joe.zatuji.module.user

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
import org.greenrobot.eventbus.Subscribe

class UserFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_user

    override val titleRes = R.string.tab_home_user
    override val subscriber = true

    override fun initViews() {
        btnLogin.setOnClickListener { activity?.redirect(LoginActivity::class.java) }
        showUser()
    }

    @Subscribe
    fun onLogin(event: LoginEvent) = showUser()

    private fun showUser() {
        val user = UserSession.currentUser()
        // Reads UserSession on every call, so the tab shows whoever is current. Views use ?.
        // because a LoginEvent can arrive after the view is gone, while the fragment stays
        // registered until onDestroy.
        if (user == null) {
            tvName?.setText(R.string.not_login)
            btnLogin?.show()
        } else {
            // Shows the nick when it is set, else the username.
            tvName?.text = user.nick ?: user.username
            ivAvatar?.loadUser(user.avatar)
            btnLogin?.gone()
        }
    }
}

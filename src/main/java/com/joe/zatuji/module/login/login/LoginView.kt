/*
 * Describes the login screen a presenter drives; showUser hands it a User to show.
 */
package com.joe.zatuji.module.login.login

import com.joe.zatuji.base.BaseView
import com.joe.zatuji.repo.bean.User

interface LoginView : BaseView {
    fun showUser(user: User)
}

/*
 * A Bmob user row, used as the register body, as the login reply and as what UserSession stores.
 */
package com.joe.zatuji.repo.bean

class User(
    var username: String = "",
    var password: String = "",
    var email: String? = null,
    var nick: String? = null,
    var avatar: String? = null
) : BaseBmobBean()

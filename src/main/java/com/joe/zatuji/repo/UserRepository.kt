/*
 * Account calls on the Bmob user endpoints. register posts the user, ignores the reply, then signs
 * in with the same username and password. So a successful register leaves the session filled
 * exactly as login does.
 */
package com.joe.zatuji.repo

import com.google.gson.JsonObject
import com.joe.zatuji.repo.bean.BaseBmobBean
import com.joe.zatuji.repo.bean.User
import com.joe.zatuji.storage.UserSession
import io.reactivex.Single

class UserRepository : BaseRepository() {
    /** Signs in and keeps the user, with the password, in the session. */
    fun login(username: String, password: String): Single<User> = call<User>(User::class.java) {
        request("GET", "1/login?username=${encode(username)}&password=${encode(password)}")
    }.doOnSuccess {
        it.password = password
        UserSession.login(it)
    }

    /** Creates the account, then signs in with it. */
    fun register(user: User): Single<User> = call<BaseBmobBean>(BaseBmobBean::class.java) {
        request("POST", "1/users", user)
    }.flatMap { login(user.username, user.password) }

    fun sendResetEmail(email: String): Single<Boolean> = call<JsonObject>(JsonObject::class.java) {
        // Success is read from the reply's msg field. Any other value, or a missing field, gives
        // false rather than an error.
        request("POST", "1/requestPasswordReset", mapOf("email" to email))
    }.map { it.get("msg")?.asString == "ok" }
}

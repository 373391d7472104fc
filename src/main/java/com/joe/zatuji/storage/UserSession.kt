/*
 * Keeps the signed-in user as JSON under the key "user" in the private "user" SharedPreferences.
 * currentUser parses it on each call, and null means no one is signed in. The reset-mail stamp
 * lives in the same file.
 */
package com.joe.zatuji.storage

import android.content.Context
import com.joe.zatuji.helper.GsonHelper
import com.joe.zatuji.repo.bean.User
import com.joey.cheetah.core.app.AppContext
import java.util.concurrent.TimeUnit

/** The signed-in user, and when the last password reset mail went out. */
object UserSession {
    private val prefs get() = AppContext.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)

    fun currentUser(): User? = prefs.getString("user", null)?.let { GsonHelper.fromJson(it, User::class.java) }

    fun login(user: User) = prefs.edit().putString("user", GsonHelper.toJson(user)).apply()

    /** One reset mail an hour. */
    fun canResetPassword() = System.currentTimeMillis() - prefs.getLong("reset_sent", 0) >= TimeUnit.HOURS.toMillis(1)

    fun markResetSent() = prefs.edit().putLong("reset_sent", System.currentTimeMillis()).apply()
}

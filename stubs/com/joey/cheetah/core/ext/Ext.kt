// Stand-in for the maker's cheetah library (not served): view, activity, log and service helpers.
package com.joey.cheetah.core.ext

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.joey.cheetah.core.utils.CoreUtils

fun View.gone() { visibility = View.GONE }

fun View.show() { visibility = View.VISIBLE }

fun Activity.redirect(target: Class<out Activity>) = startActivity(Intent(this, target))

/** Loads a user's avatar; an empty url leaves the view blank. */
fun ImageView.loadUser(url: String?) {
    if (url.isNullOrEmpty()) setImageDrawable(null) else CoreUtils.loadImage(this, url, 0, 0)
}

object LogHelper {
    fun log(owner: Any, tag: String, msg: String) { Log.d(tag, "${owner.javaClass.simpleName}: $msg") }
}

object ServiceHelper {
    fun notificationManager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    fun inputMethodManager(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
}

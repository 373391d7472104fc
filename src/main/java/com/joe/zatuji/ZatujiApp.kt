/*
 * Prepares process-wide state before any screen opens. It hands the application to AppContext,
 * routes RxJava errors that have no subscriber into the log, and on API 26 and up creates the
 * notification channel that notifications name.
 */
package com.joe.zatuji

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.joey.cheetah.core.app.AppContext
import com.joey.cheetah.core.ext.LogHelper
import io.reactivex.plugins.RxJavaPlugins

class ZatujiApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        // A request that fails after its screen is gone has no one to tell; log it instead of crashing.
        RxJavaPlugins.setErrorHandler { LogHelper.log(this, "Rx", "undelivered: $it") }
        // Channels exist only from API 26; creating a channel with an id that already exists
        // updates it, so running this on every start still leaves one channel.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("zatuji_common", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
}

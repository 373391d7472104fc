package com.joe.zatuji

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import com.joey.cheetah.core.app.AppContext

class ZatujiApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("zatuji_common", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
}

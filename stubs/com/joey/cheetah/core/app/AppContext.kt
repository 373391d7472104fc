// Stand-in for the maker's cheetah library (not served): the app's context and the resumed activity.
package com.joey.cheetah.core.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

object AppContext {
    private lateinit var app: Application
    private var current: Activity? = null

    fun init(application: Application) {
        app = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { current = activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) { current = activity }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { if (current === activity) current = null }
        })
    }

    fun getContext(): Context = app

    /** The resumed activity, or the application when none is. */
    fun getCurrentContext(): Context = current ?: app
}

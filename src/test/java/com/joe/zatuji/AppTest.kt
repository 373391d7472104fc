package com.joe.zatuji

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Runs the app under Robolectric against the backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun pointAtStandIn() {
        server.failing = false
    }

    @After
    fun closeActivities() = controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** Launches the activity the last one started. */
    fun <T : Activity> launchStarted(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing started")
        return launch(type, intent)
    }

    /** Runs the main looper until [condition] holds, while the io threads answer. */
    fun waitFor(condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    fun string(id: Int, vararg args: Any): String = org.robolectric.RuntimeEnvironment.getApplication().getString(id, *args)

    companion object {
        val server: BackendServer by lazy {
            BackendServer().start().also {
                System.setProperty("bmob.host", it.url)
                System.setProperty("unsplash.host", it.url)
            }
        }
    }
}

package com.joe.zatuji

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.joe.zatuji.repo.UserRepository
import com.joe.zatuji.repo.bean.User
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()
    val app get() = RuntimeEnvironment.getApplication()
    val dialog: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()
    val toast: String? get() = ShadowToast.getTextOfLatestToast()
    /** The items of the latest dialog's list, if it has one. */
    val items: List<CharSequence>? get() = ShadowAlertDialog.getLatestAlertDialog()?.let { runCatching { shadowOf(it).items?.toList() }.getOrNull() }

    @Before
    fun pointAtStandIn() {
        server.failing = false
    }

    @After
    fun closeActivities() = controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** Launches what [from] started last. */
    fun <T : Activity> launchStarted(from: Activity, type: Class<T>): T = launch(type, shadowOf(from).nextStartedActivity)

    fun recreate(): Activity = controllers.last().recreate().get()

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Runs the main looper until [condition] holds, while the io threads answer. */
    fun waitFor(condition: () -> Boolean) {
        repeat(1000) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out; last toast: $toast")
    }

    fun waitForToast(text: String) = waitFor { toast == text }

    fun <T> await(single: Single<T>): T {
        var result: Result<T>? = null
        single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        waitFor { result != null }
        return result!!.getOrThrow()
    }

    /** Registers a new account, which signs it in. */
    fun signIn(): User = System.nanoTime().let { await(UserRepository().register(User("u$it@mail.test", "pw$it", "u$it@mail.test"))) }

    fun signOut() = app.getSharedPreferences("user", 0).edit().clear().commit()

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.text(id: Int) = findViewById<TextView>(id)

    /** The child of this bar or list that shows [text]. */
    fun ViewGroup.child(text: String): View = (0 until childCount).map { getChildAt(it) }.first { (it as? TextView)?.text == text }

    fun AlertDialog.ok() {
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** The dialog's text field. */
    val AlertDialog.input: EditText get() = window!!.decorView.edit()!!

    private fun View.edit(): EditText? = this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).edit() } }

    companion object {
        val server: BackendServer by lazy {
            BackendServer().start().also {
                System.setProperty("bmob.host", it.url)
                System.setProperty("unsplash.host", it.url)
            }
        }
    }
}

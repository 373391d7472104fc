/*
 * Base for the Robolectric tests. One BackendServer, started lazily on a free loopback port,
 * serves every test, and its url is put into bmob.host and unsplash.host before each one. launch()
 * records each ActivityController so close() can tear the activities down newest first. Background
 * results post back to the main looper, so waitFor() and await() alternate idling that looper with
 * short sleeps until a condition holds.
 */
package com.joe.zatuji

import android.app.*
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.*
import backend.BackendServer
import com.joe.zatuji.module.home.HomeActivity
import com.joe.zatuji.repo.UserRepository
import com.joe.zatuji.repo.bean.User
import io.reactivex.Single
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.time.Duration

/** Runs the app under Robolectric against the backend stand-in on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()
    val app: Application get() = RuntimeEnvironment.getApplication()
    val dialog: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()
    val toast: String? get() = ShadowToast.getTextOfLatestToast()
    val items get() = ShadowAlertDialog.getLatestAlertDialog()?.let { runCatching { shadowOf(it).items?.toList() }.getOrNull() }

    @Before
    fun pointAtStandIn() {
        // The server is shared, so a failure that an earlier test switched on is reset here.
        server.failing = false
        System.setProperty("bmob.host", server.url)
        System.setProperty("unsplash.host", server.url)
    }

    /**
     * Controllers are reversed so that activities launched later are torn down first, and ones
     * already destroyed are skipped.
     */
    @After
    fun close() = controllers.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /**
     * The controller is recorded before setup(), so close() still reaches it if setup throws.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    fun recreate(): Activity = controllers.last().recreate().get()

    /**
     * nextStartedActivity removes the intent from the shadow's queue. When none is queued, a null
     * intent is passed on to buildActivity.
     */
    fun <T : Activity> launchStarted(from: Activity, type: Class<T>) = launch(type, shadowOf(from).nextStartedActivity)

    fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun waitFor(condition: () -> Boolean) {
        // At most 1000 rounds of idling plus a 10 ms sleep, so a condition that never holds fails
        // after at least ten seconds and names the last toast.
        repeat(1000) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        Assert.fail("timed out; last toast: $toast")
    }

    fun waitForToast(text: String) = waitFor { toast == text }

    fun <T> await(single: Single<T>): T {
        var result: Result<T>? = null
        // Callbacks posted to the main looper run only during waitFor's idling. getOrThrow
        // rethrows a failed Single's error in the test.
        single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        waitFor { result != null }
        return result!!.getOrThrow()
    }

    /**
     * A nanoTime-based address is new on every call, so the server's duplicate-username check
     * never rejects it.
     */
    fun signIn() = "u${System.nanoTime()}@mail.test".let { await(UserRepository().register(User(it, "pw", it))) }

    fun signOut() = app.getSharedPreferences("user", 0).edit().clear().commit()

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.text(id: Int): TextView = findViewById(id)

    fun HomeActivity.tab(title: Int) {
        click(R.id.btnFab)
        // Every child of bottomMenu is cast to TextView, and first() throws when no child has the
        // wanted title.
        val menu = findViewById<ViewGroup>(R.id.bottomMenu)
        (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.first { it.text == string(title) }.performClick()
        idle()
    }

    fun AlertDialog.ok() {
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    val AlertDialog.input: EditText get() = window!!.decorView.edit()!!

    private fun View.edit(): EditText? = this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).edit() } }

    companion object {
        // One a Robolectric sandbox: each test points the app at its own.
        val server by lazy { BackendServer().start() }
    }
}

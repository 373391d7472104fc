/*
 * Robolectric tests that drive the login, register, user tab, favourite tab and gallery screens
 * against the test server. The tests read that server's rows, and they turn on its failing flag to
 * check the cache fallbacks. Each test signs in with signIn, creates tags and pictures through
 * FavoriteRepository, then clicks views and waits for toasts or list contents.
 */
package com.joe.zatuji

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.joe.zatuji.event.RefreshEvent
import com.joe.zatuji.module.gallery.*
import com.joe.zatuji.module.home.HomeActivity
import com.joe.zatuji.module.login.LoginActivity
import com.joe.zatuji.repo.FavoriteRepository
import com.joe.zatuji.repo.bean.*
import com.joe.zatuji.storage.UserSession
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J9 login and password reset, J10 register, J11 user tab, J6 favourite tags, J7 gallery. */
class AccountTest : AppTest() {
    private val repo = FavoriteRepository()

    /**
     * The password defaults to empty, so the reset-mail steps need only the account.
     */
    private fun LoginActivity.fill(account: String, password: String = "") {
        text(R.id.etAccount).text = account
        text(R.id.etPwd).text = password
    }

    /**
     * Adds the pictures one by one and raises number locally to match, so tag("Big", 22) reads as
     * Big(22). Each url gets the tag name and index appended, which keeps every picture url
     * distinct.
     */
    private fun tag(name: String, pictures: Int) = (await(repo.createTag(FavoriteTag(name))) as FavoriteTag).also { tag ->
        repeat(pictures) {
            await(repo.addGalleryToTag(tag, Gallery().apply { img_url = "${server.url}img/red.png?$name$it" }))
            tag.number++
        }
    }

    @Test
    fun userTabOpensLoginWhichRefusesEmptyAndWrongThenSignsIn() {
        // Signs in once to get a valid account, then signs out so the user tab starts signed out.
        val user = signIn().also { signOut() }
        val home = launch(HomeActivity::class.java)
        home.tab(R.string.tab_home_user)
        assertEquals(string(R.string.not_login), home.text(R.id.tvName).text)
        home.click(R.id.btnLogin)
        val login = launchStarted(home, LoginActivity::class.java)
        login.click(R.id.btnLogin)
        assertEquals(string(R.string.error_account_empty), toast)
        login.fill(user.username, "wrong")
        login.click(R.id.btnLogin)
        waitForToast("username or password incorrect.")
        login.fill(user.username, user.password)
        login.click(R.id.btnLogin)
        waitFor { login.isFinishing && home.text(R.id.tvName).text == user.username }
        // The session keeps the password that was typed, and reopening LoginActivity prefills the
        // account.
        assertEquals(user.password, UserSession.currentUser()!!.password)
        assertEquals(user.username, launch(LoginActivity::class.java).text(R.id.etAccount).text.toString())
    }

    @Test
    fun resetMailNeedsAnAddressAndGoesOutOnceAnHour() {
        val user = signIn().username
        val login = launch(LoginActivity::class.java)
        // Each pair is an account and the toast it must produce: a malformed address, an unknown
        // address, a first mail to the user, then a second try within the hour, which is refused.
        listOf("nobody" to "nobody 不符合电子邮箱格式", "x@mail.test" to "no user found with email 'x@mail.test'.",
            user to "重置密码邮件已发送到邮箱$user 中，请前往修改", user to "已经发送过重置邮件，一小时内不能重试").forEach { (account, answer) ->
            login.fill(account)
            login.click(R.id.btnResetPwd)
            dialog.ok()
            waitForToast(answer)
        }
    }

    @Test
    fun registerPushedFromLoginCreatesTheAccountAndBackReturns() {
        val taken = signIn().username.also { signOut() }
        val login = launch(LoginActivity::class.java)
        // A null answer means success, where the screen finishes instead of showing a toast. Each
        // round opens register, submits, then goes back, and the login screen's reset button must
        // be there again.
        listOf("" to string(R.string.error_account_empty), taken to "username '$taken' already taken.", "n$taken" to null).forEach { (account, answer) ->
            login.click(R.id.btnRegister)
            idle()
            login.fill(account, "pw")
            login.click(R.id.btnRegister)
            waitFor { toast == answer || answer == null && login.isFinishing }
            login.onBackPressed()
            idle()
            assertNotNull(login.findViewById(R.id.btnResetPwd))
        }
        assertEquals("n$taken", UserSession.currentUser()!!.username)
    }

    @Test
    fun favouriteTabListsTagsFullestFirstAndOpensAGallery() {
        val home = launch(HomeActivity::class.java)
        home.tab(R.string.tab_home_favorite)
        assertEquals(string(R.string.need_login), toast)
        val user = signIn()
        tag("Few", 1)
        tag("Many", 2)
        EventBus.getDefault().post(RefreshEvent())
        val list = home.findViewById<RecyclerView>(R.id.rvTags)
        // Many has 2 pictures and Few has 1, so Many in the first row shows the fullest-first
        // order.
        waitFor { list.childCount == 2 }
        assertEquals("Many", list.getChildAt(0).findViewById<TextView>(R.id.tvTag).text)
        // With the server failing, the two tags come from the cache that the list load just saved.
        server.failing = true
        assertEquals(2, await(repo.getUserTags(user.objectId)).size)
        list.getChildAt(0).performClick()
        assertEquals("Many(2)", launchStarted(home, GalleryActivity::class.java).title)
    }

    @Test
    fun galleryPagesAndItsMenuSetsCoverRecommendsAndDeletes() {
        val user = signIn()
        val tag = tag("Big", 22)
        val activity = launch(GalleryActivity::class.java, Intent(app, GalleryActivity::class.java).putExtra("tag", tag))
        val gallery = activity.supportFragmentManager.findFragmentByTag("gallery") as GalleryFragment
        repeat(3) {
            // The first page shows 20 of the 22 pictures. After that every load shows all 22, and
            // the distinct check below shows no picture appears twice.
            waitFor { gallery.adapter.itemCount == if (it == 0) 20 else 22 }
            gallery.createPresenter().loadMore()
            idle(1)
        }
        assertEquals(22, gallery.createPresenter().dataList().map { it.picUrl }.distinct().size)
        val first = gallery.createPresenter().dataList()[0] as Gallery
        fun menu(item: Int) {
            activity.findViewById<RecyclerView>(R.id.rvList).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            shadowOf(dialog).clickOnItem(item)
            idle()
        }
        fun row() = server.rows("FavoriteTag").single { it["objectId"].asString == tag.objectId }
        menu(1)
        dialog.ok()
        waitForToast(string(R.string.set_success))
        assertEquals(first.img_url, row()["front"].asString)
        menu(2)
        dialog.ok()
        // OK with no reason only shows a toast; typing a reason and pressing OK again posts the
        // recommend.
        assertEquals(string(R.string.no_recommed_reason), toast)
        dialog.input.setText("nice")
        dialog.ok()
        waitForToast(string(R.string.recommend_success))
        assertTrue(server.rows("Recommend").any { it["img_desc"].asString == "nice" && it["user_id"].asString == user.objectId })
        menu(2)
        // Reopening the recommend dialog shows the reason box cleared.
        assertEquals("", dialog.input.text.toString())
        dialog.cancel()
        menu(0)
        dialog.ok()
        waitForToast(string(R.string.delete_success))
        // A delete updates the list, the title count and the server row's number together, from 22
        // to 21.
        assertEquals(21 to "Big(21)", gallery.adapter.itemCount to activity.title)
        assertEquals(21, row()["number"].asInt)
        server.failing = true
        // The offline fallback caps the 22 cached pictures at the 20 asked for.
        assertEquals(20, await(repo.getTagGalleries(tag.objectId, 0, 20)).size)
    }
}

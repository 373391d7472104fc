/*
 * Exercises two paths that need no screen. Push broadcasts are sent straight to the app, where
 * only well-formed custom messages may leave a notification. Repository calls are checked by
 * reading their effects back from BackendServer's tables, including the error code a failed call
 * carries.
 */
package com.joe.zatuji

import android.app.*
import android.app.Notification
import android.content.Intent
import com.joe.zatuji.exception.ApiResponseException
import com.joe.zatuji.repo.*
import com.joe.zatuji.repo.bean.*
import com.joe.zatuji.repo.bean.request.TagUpdateParams
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J12 push, J13 repository calls with no screen. */
class PushRepositoryTest : AppTest() {

    @Test
    fun customMessageBecomesOneNotificationThatOpensTheApp() {
        // Two valid custom messages, one message that is not JSON and four other push actions are
        // sent. Only the second message may end up shown.
        listOf("MESSAGE_RECEIVED" to """{"title":"Hi","content":"1"}""", "MESSAGE_RECEIVED" to """{"title":"Hello","content":"2"}""",
            "MESSAGE_RECEIVED" to "not json", "REGISTRATION" to "", "CONNECTION" to "", "NOTIFICATION_RECEIVED" to "", "NOTIFICATION_OPENED" to "").forEach {
            app.sendBroadcast(Intent("cn.jpush.android.intent.${it.first}").putExtra("cn.jpush.android.MESSAGE", it.second))
            idle()
        }
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Hello" to "2", shown.extras.getString(Notification.EXTRA_TITLE) to shown.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the intent that the notification's PendingIntent would start.
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals("com.joe.zatuji.intent.PUSH_JUMP", open.action)
        assertEquals(PushMsg("Hello", "2"), open.getParcelableExtra<PushMsg>("push"))
    }

    @Test
    fun tagCallsChangeTheBackendAndItsErrorsReachTheCaller() {
        val user = signIn()
        val repo = FavoriteRepository()
        val tag = await(repo.createTag(FavoriteTag("Repo"))) as FavoriteTag
        // rows() returns copies, so each call re-reads the server's current row, or gets null once
        // the row is deleted.
        fun row() = server.rows("FavoriteTag").singleOrNull { it["objectId"].asString == tag.objectId }
        assertEquals(listOf(tag.objectId), await(repo.getUserTags(user.objectId)).map { it.objectId })
        await(repo.updateTag(tag.objectId, TagUpdateParams(tag = "Renamed")))
        await(repo.updateTagCover(tag.objectId, "cover.png"))
        assertEquals("Renamed" to "cover.png", row()!!["tag"].asString to row()!!["front"].asString)
        await(repo.addGalleryToTag(tag, Gallery().apply { img_url = "${server.url}img/blue.png" }))
        val picture = await(repo.getTagGalleries(tag.objectId, 0, 20)).single()
        await(repo.removeGalleryFromTag(tag, picture.objectId))
        // After this removal the server still holds 1. Only after tag.number is set to 1 does the
        // next removal bring it to 0 and clear the cover.
        assertEquals(1, row()!!["number"].asInt)
        tag.number = 1
        await(repo.removeGalleryFromTag(tag, picture.objectId))
        assertEquals(0 to "", row()!!["number"].asInt to row()!!["front"].asString)
        assertTrue(await(repo.deleteTag(tag)) && row() == null)
        val error = runCatching { await(repo.updateTag(tag.objectId, TagUpdateParams(tag = "x"))) }.exceptionOrNull()
        // Updating the deleted tag hits the server's object-not-found error, code 101, which
        // arrives as an ApiResponseException.
        assertEquals(101, (error as ApiResponseException).code)
        // Notifications must come back newest first by createdAt.
        val newest = server.rows("notification").map { it["createdAt"].asString }.sortedDescending()
        assertEquals(newest, await(NotificationRepository().getNotifications()).map { it.createdAt })
    }
}

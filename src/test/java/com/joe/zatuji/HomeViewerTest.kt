package com.joe.zatuji

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.joe.zatuji.module.detail.PageTracker
import com.joe.zatuji.module.detail.PictureDetailActivity
import com.joe.zatuji.module.home.HomeActivity
import com.joe.zatuji.module.home.HomeFragment
import com.joe.zatuji.repo.FavoriteRepository
import com.joe.zatuji.repo.bean.FavoriteTag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** J3 home, J8 picture viewer. */
class HomeViewerTest : AppTest() {

    private fun openViewer(position: Int): PictureDetailActivity {
        val home = launch(HomeActivity::class.java)
        val list = home.findViewById<RecyclerView>(R.id.rvList)
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return launchStarted(home, PictureDetailActivity::class.java)
    }

    @Test
    fun homeLoadsMoreAtTheEndRefreshesAndReportsErrors() {
        val home = launch(HomeActivity::class.java)
        val fragment = home.supportFragmentManager.findFragmentByTag(string(R.string.tab_home_title)) as HomeFragment
        val newest = server.rows("Recommend").sortedByDescending { it["createdAt"].asString }.map { it["img_url"].asString }
        waitFor { fragment.adapter.itemCount == 20 }
        home.findViewById<RecyclerView>(R.id.rvList).scrollBy(0, 100000)
        waitFor { fragment.adapter.itemCount == newest.size.coerceAtMost(40) }
        assertEquals(newest.take(40), fragment.createPresenter().dataList().map { it.picUrl })
        fragment.createPresenter().refresh()
        waitFor { fragment.adapter.itemCount == 20 }
        server.failing = true
        fragment.createPresenter().refresh()
        waitForToast("server failing")
        assertFalse(home.findViewById<SwipeRefreshLayout>(R.id.swRefresh).isRefreshing)
    }

    @Test
    fun viewerOpensFullScreenOnTheTappedPictureAndTogglesItsMenu() {
        val viewer = openViewer(1)
        val pager = viewer.findViewById<ViewPager>(R.id.vpDetail)
        assertEquals(1, pager.currentItem)
        assertEquals(20, pager.adapter!!.count)
        assertFalse(viewer.supportActionBar!!.isShowing)
        pager.currentItem = 2
        assertEquals(2, PageTracker.position)
        idle(1)
        val menu = viewer.findViewById<View>(R.id.fabDownload)
        val before = menu.visibility
        viewer.click(R.id.fabClose)
        idle(1)
        assertNotEquals(before, menu.visibility)
        viewer.click(R.id.fabClose)
        idle(1)
        assertEquals(before, menu.visibility)
    }

    @Test
    fun downloadSavesEachPictureOnceAndShareSendsItThroughTheFileProvider() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val viewer = openViewer(0)
        val saved = string(R.string.download_success, "")
        viewer.click(R.id.fabDownload)
        waitFor { toast?.startsWith(saved) == true }
        val file = File(toast!!.removePrefix(saved))
        assertTrue(file.path.contains("Pictures/杂图集/") && file.name.endsWith(".jpg") && file.length() > 0)
        val written = file.lastModified()
        idle(2)
        viewer.click(R.id.fabShare)
        waitFor { shadowOf(viewer).peekNextStartedActivity() != null }
        val send = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.joe.zatuji.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertEquals(written, file.lastModified())

        val pager = viewer.findViewById<ViewPager>(R.id.vpDetail)
        pager.currentItem = PageTracker.pictures.indexOfFirst { it.isGif }
        idle(2)
        viewer.click(R.id.fabDownload)
        waitFor { toast?.endsWith(".gif") == true }
        server.failing = true
        pager.currentItem = 19
        idle(2)
        viewer.click(R.id.fabDownload)
        waitForToast("下载图片失败！")
    }

    @Test
    fun longPressConfirmedSetsTheWallpaper() {
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)
        val viewer = openViewer(0)
        viewer.findViewById<ViewPager>(R.id.vpDetail).getChildAt(0).performLongClick()
        dialog.ok()
        waitForToast(string(R.string.set_success))
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun collectNeedsSignInAddsOnceAndCreatesTags() {
        val viewer = openViewer(0)
        viewer.click(R.id.fabCollect)
        assertEquals(string(R.string.need_login), toast)
        signIn()
        val tag = await(FavoriteRepository().createTag(FavoriteTag("Mine")))
        viewer.click(R.id.fabCollect)
        waitFor { items?.size == 1 }
        shadowOf(dialog).clickOnItem(0)
        waitForToast(string(R.string.collect_success))
        assertEquals(1, server.rows("FavoriteTag").single { it["objectId"].asString == tag.objectId }["number"].asInt)
        viewer.click(R.id.fabCollect)
        waitFor { items == listOf("Mine(1)") }
        shadowOf(dialog).clickOnItem(0)
        waitForToast(string(R.string.already_collected))
        viewer.click(R.id.fabCollect)
        waitFor { items?.size == 1 }
        dialog.ok()
        dialog.input.setText("Second")
        dialog.ok()
        waitFor { items?.size == 2 }
    }
}

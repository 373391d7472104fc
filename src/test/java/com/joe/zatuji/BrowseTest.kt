/*
 * Drives the app's browsing screens through AppTest: home tabs, the discover tag list and its
 * cached config and tags, search paging, the home feed, and the picture viewer's menu, wallpaper,
 * download, share and collect actions. Each test waits on the main looper until BackendServer data
 * shows up in adapters, toasts or dialogs. Expected values are read from the server's seeded rows
 * where possible. server.failing is switched on late in several tests to reach the error paths.
 */
package com.joe.zatuji

import android.Manifest.permission.*
import android.app.WallpaperManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.*
import com.joe.zatuji.module.detail.*
import com.joe.zatuji.module.discover.DiscoverTagFragment
import com.joe.zatuji.module.favorite.FavoriteTagFragment
import com.joe.zatuji.module.home.*
import com.joe.zatuji.module.search.*
import com.joe.zatuji.module.user.UserFragment
import com.joe.zatuji.repo.*
import com.joe.zatuji.repo.bean.*
import com.joe.zatuji.storage.ConfigKeeper
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** J1 config, J2 tabs, J3 home, J4 search, J5 discover, J8 picture viewer. */
class BrowseTest : AppTest() {

    private fun RecyclerView.tap(position: Int) {
        // Items arrive asynchronously from the server, so the list must first bind a holder for
        // that position.
        waitFor { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun openViewer(position: Int): PictureDetailActivity {
        val home = launch(HomeActivity::class.java)
        home.findViewById<RecyclerView>(R.id.rvList).tap(position)
        return launchStarted(home, PictureDetailActivity::class.java)
    }

    @Test
    fun menuSwitchesTabsAndRecreationKeepsOneFragmentEach() {
        val home = launch(HomeActivity::class.java)
        mapOf(R.string.tab_home_discover to DiscoverTagFragment::class.java, R.string.tab_home_favorite to FavoriteTagFragment::class.java,
            R.string.tab_home_user to UserFragment::class.java, R.string.tab_home_title to HomeFragment::class.java).forEach { (title, type) ->
            home.tab(title)
            // single() also fails when more than one fragment is visible, so every tab switch must
            // hide the other fragments.
            assertEquals(type, home.supportFragmentManager.fragments.single { !it.isHidden }.javaClass)
        }
        home.title = ""
        assertEquals(View.GONE, home.findViewById<View>(R.id.appbar).visibility)
        home.tab(R.string.action_search)
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        // After recreation and one more tab switch, the activity must still hold exactly four
        // fragments, one per tab.
        val again = (recreate() as HomeActivity).apply { tab(R.string.tab_home_discover) }
        assertEquals(4, again.supportFragmentManager.fragments.size)
    }

    @Test
    fun discoverListsTagsInOrderAndConfigAndTagsServeTheirCache() {
        val home = launch(HomeActivity::class.java)
        home.tab(R.string.tab_home_discover)
        val list = home.findViewById<ListView>(R.id.lvTags)
        waitFor { list.adapter?.count == 4 }
        assertEquals(listOf("Dogs", "Art", "Cats", "Scenery"), (0 until 4).map { list.adapter.getItem(it) })
        ConfigKeeper.saveTags(listOf(TagBean.Tag("Cached", "cached")))
        // A freshly saved tag list is served from the cache without asking the server.
        assertEquals("Cached", await(TagRepository().getTags()).single().name)
        // With tags_time reset to 0, the cached list must count as stale, so the next call returns
        // the server's four tags.
        app.getSharedPreferences("config", 0).edit().putLong("tags_time", 0).commit()
        assertEquals(4, await(TagRepository().getTags()).size)
        assertEquals(223, ConfigKeeper.getCachedConfig()!!.version)
        ConfigKeeper.saveConfig(Config(version = 100))
        server.failing = true
        // With the server failing, getConfig must fall back to the config cached just before.
        assertEquals(100, await(ConfigRepository().getConfig()).version)
        app.getSharedPreferences("config", 0).edit().clear().commit()
        launch(HomeActivity::class.java)
        // There is no assertion: launching with an empty config and a failing server must simply
        // not throw.
        idle(1)
    }

    @Test
    fun searchListsMatchingPhotosPageByPage() {
        val search = launch(SearchActivity::class.java)
        val fragment = search.supportFragmentManager.findFragmentByTag("UnSplashSearch") as SearchFragment
        val field = search.findViewById<SearchView>(R.id.svSearch)
        assertFalse(field.isIconified || search.findViewById<SwipeRefreshLayout>(R.id.swRefresh).isRefreshing)
        shadowOf(search).setCurrentFocus(field.findFocus())
        field.setQuery("cat", true)
        waitFor { fragment.adapter.itemCount == 20 }
        fragment.createPresenter().loadMore()
        // The first page holds 20 matches for "cat", and loadMore fetches the page holding the one
        // remaining match, 21 in all.
        waitFor { fragment.adapter.itemCount == 21 }
        search.findViewById<RecyclerView>(R.id.rvList).tap(3)
        // Tapping stores the tapped position and the whole loaded list, both pages, in
        // PageTracker.
        assertEquals(3 to 21, PageTracker.position to PageTracker.pictures.size)
        search.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(search.isFinishing)
    }

    @Test
    fun homeLoadsMoreAtTheEndRefreshesAndReportsErrors() {
        val activity = launch(HomeActivity::class.java)
        val home = activity.supportFragmentManager.fragments[0] as HomeFragment
        val newest = server.rows("Recommend").sortedByDescending { it["createdAt"].asString }.map { it["img_url"].asString }
        waitFor { home.adapter.itemCount == 20 }
        activity.findViewById<RecyclerView>(R.id.rvList).scrollBy(0, 100000)
        // At most two pages of 20: with 45 seeded Recommend rows it waits for 40, with 30 rows for
        // all 30.
        waitFor { home.adapter.itemCount == newest.size.coerceAtMost(40) }
        assertEquals(newest.take(40), home.createPresenter().dataList().map { it.picUrl })
        server.failing = true
        home.createPresenter().refresh()
        waitForToast("server failing")
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swRefresh).isRefreshing)
    }

    @Test
    fun viewerOpensFullScreenTogglesItsMenuAndSetsTheWallpaper() {
        shadowOf(app).grantPermissions(SET_WALLPAPER)
        val viewer = openViewer(1)
        val pager = viewer.findViewById<ViewPager>(R.id.vpDetail)
        assertEquals(1 to 20, pager.currentItem to pager.adapter!!.count)
        assertFalse(viewer.supportActionBar!!.isShowing)
        pager.currentItem = 2
        assertEquals(2, PageTracker.position)
        idle(1)
        val menu = viewer.findViewById<View>(R.id.fabDownload)
        val shown = menu.visibility
        repeat(2) {
            viewer.click(R.id.fabClose)
            idle(1)
            // The first tap on fabClose must change the download button's visibility, and the
            // second must restore it.
            assertEquals(it == 1, shown == menu.visibility)
        }
        // A long press opens a dialog whose positive button sets the wallpaper, which is then read
        // back through the shadow WallpaperManager.
        pager.getChildAt(0).performLongClick()
        dialog.ok()
        waitForToast(string(R.string.set_success))
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun downloadSavesEachPictureOnceAndShareSendsItThroughTheFileProvider() {
        // The public Pictures directory is made to resolve under Robolectric's external storage,
        // so saved files can be read back.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val viewer = openViewer(0)
        val pager = viewer.findViewById<ViewPager>(R.id.vpDetail)
        // This is the success text formatted with an empty argument. Whatever follows it in a
        // toast is read as the saved file's path.
        val saved = string(R.string.download_success, "")
        fun download(position: Int, done: String) {
            idle(2)
            pager.currentItem = position
            viewer.click(R.id.fabDownload)
            // A success toast must end with done and a failure toast must equal it. Each call's
            // done differs from the previous toast, so a stale toast never satisfies the wait.
            waitFor { "$toast".startsWith(saved) && "$toast".endsWith(done) || toast == done }
        }
        download(0, ".jpg")
        val file = File(toast!!.removePrefix(saved))
        assertTrue(file.path.contains("Pictures/杂图集/") && file.length() > 0)
        val written = file.lastModified()
        idle(2)
        viewer.click(R.id.fabShare)
        waitFor { shadowOf(viewer).peekNextStartedActivity() != null }
        // The started activity is a chooser, and its EXTRA_INTENT holds the send intent carrying
        // the file's content Uri.
        val send = shadowOf(viewer).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.joe.zatuji.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
        // An unchanged timestamp shows that sharing reused the saved file instead of writing it
        // again.
        assertEquals(written, file.lastModified())
        download(PageTracker.pictures.indexOfFirst { it.isGif }, ".gif")
        server.failing = true
        download(19, "下载图片失败！")
    }

    @Test
    fun collectNeedsSignInAddsOnceAndCreatesTags() {
        val viewer = openViewer(0)
        viewer.click(R.id.fabCollect)
        assertEquals(string(R.string.need_login), toast)
        signIn()
        val tag = await(FavoriteRepository().createTag(FavoriteTag("Mine")))
        listOf(R.string.collect_success, R.string.already_collected).forEachIndexed { i, answer ->
            viewer.click(R.id.fabCollect)
            // The tag is listed with its number in brackets: Mine(0) at first, then Mine(1) once
            // the first collect has gone through.
            waitFor { items == listOf("Mine($i)") }
            shadowOf(dialog).clickOnItem(0)
            waitForToast(string(answer))
        }
        // Collecting the same picture twice must leave the tag's server count at 1.
        assertEquals(1, server.rows("FavoriteTag").single { it["objectId"].asString == tag.objectId }["number"].asInt)
        viewer.click(R.id.fabCollect)
        waitFor { items?.size == 1 }
        // The positive button leads to a second dialog with a text field, where a tag named Second
        // is created, so the list then shows two items.
        dialog.ok()
        dialog.input.setText("Second")
        dialog.ok()
        waitFor { items?.size == 2 }
    }
}

package com.joe.zatuji

import android.support.v7.widget.RecyclerView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ListView
import android.widget.SearchView
import com.github.rubensousa.floatingtoolbar.FloatingToolbar
import com.joe.zatuji.module.detail.PageTracker
import com.joe.zatuji.module.detail.PictureDetailActivity
import com.joe.zatuji.module.discover.DiscoverTagFragment
import com.joe.zatuji.module.favorite.FavoriteTagFragment
import com.joe.zatuji.module.home.HomeActivity
import com.joe.zatuji.module.home.HomeFragment
import com.joe.zatuji.module.search.SearchActivity
import com.joe.zatuji.module.search.SearchFragment
import com.joe.zatuji.module.user.UserFragment
import com.joe.zatuji.repo.ConfigRepository
import com.joe.zatuji.repo.TagRepository
import com.joe.zatuji.repo.bean.Config
import com.joe.zatuji.repo.bean.TagBean
import com.joe.zatuji.storage.ConfigKeeper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** J1 config, J2 tabs, J4 search, J5 discover. */
class StartTabsSearchTest : AppTest() {

    private fun HomeActivity.tab(title: Int) {
        click(R.id.btnFab)
        findViewById<FloatingToolbar>(R.id.bottomMenu).child(string(title)).performClick()
        idle()
    }

    @Test
    fun menuSwitchesTabsAndRecreationKeepsOneFragmentEach() {
        val home = launch(HomeActivity::class.java)
        listOf(R.string.tab_home_discover to DiscoverTagFragment::class.java, R.string.tab_home_favorite to FavoriteTagFragment::class.java,
            R.string.tab_home_user to UserFragment::class.java, R.string.tab_home_title to HomeFragment::class.java).forEach { (title, type) ->
            home.tab(title)
            assertEquals(type, home.supportFragmentManager.fragments.single { !it.isHidden }.javaClass)
            assertEquals(string(title), home.title)
            if (type == FavoriteTagFragment::class.java) assertEquals(string(R.string.need_login), toast)
        }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.appbar).visibility)
        home.title = ""
        assertEquals(View.GONE, home.findViewById<View>(R.id.appbar).visibility)
        home.tab(R.string.action_search)
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        val again = recreate() as HomeActivity
        again.tab(R.string.tab_home_discover)
        assertEquals(4, again.supportFragmentManager.fragments.map { it.tag }.distinct().size)
        assertEquals(4, again.supportFragmentManager.fragments.size)
    }

    @Test
    fun configIsNewestUpTo223AndCachedForFailures() {
        assertEquals(223, await(ConfigRepository().getConfig()).version)
        assertEquals(223, ConfigKeeper.getCachedConfig()!!.version)
        ConfigKeeper.saveConfig(Config(version = 100))
        server.failing = true
        assertEquals(100, await(ConfigRepository().getConfig()).version)
        app.getSharedPreferences("config", 0).edit().clear().commit()
        launch(HomeActivity::class.java)
        idle(1)
    }

    @Test
    fun searchListsMatchingPhotosPageByPage() {
        val search = launch(SearchActivity::class.java)
        val fragment = search.supportFragmentManager.findFragmentByTag("UnSplashSearch") as SearchFragment
        val field = search.findViewById<SearchView>(R.id.svSearch)
        assertFalse(field.isIconified)
        assertFalse(search.findViewById<SwipeRefreshLayout>(R.id.swRefresh).isRefreshing)
        assertEquals(0, fragment.adapter.itemCount)
        shadowOf(search).setCurrentFocus(field.findViewById(app.resources.getIdentifier("search_src_text", "id", "android")))
        field.setQuery("cat", true)
        waitFor { fragment.adapter.itemCount == 20 }
        fragment.createPresenter().loadMore()
        waitFor { fragment.adapter.itemCount == 21 }
        search.findViewById<RecyclerView>(R.id.rvList).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertEquals(PictureDetailActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        assertEquals(3, PageTracker.position)
        assertEquals(21, PageTracker.pictures.size)
        search.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(search.isFinishing)
    }

    @Test
    fun discoverListsTagsInOrderAndServesTheCacheUntilStale() {
        assertTrue(ConfigKeeper.getTagOnline())
        val home = launch(HomeActivity::class.java)
        home.tab(R.string.tab_home_discover)
        val list = home.findViewById<ListView>(R.id.lvTags)
        waitFor { list.adapter?.count == 4 }
        assertEquals(listOf("Dogs", "Art", "Cats", "Scenery"), (0 until 4).map { list.adapter.getItem(it) })
        assertFalse(ConfigKeeper.getTagOnline())
        ConfigKeeper.saveTags(listOf(TagBean.Tag("Cached", "cached")))
        assertEquals(listOf("Cached"), await(TagRepository().getTags()).map { it.name })
        app.getSharedPreferences("config", 0).edit().putLong("tags_time", System.currentTimeMillis() - 2 * 86400000L).commit()
        assertTrue(ConfigKeeper.getTagOnline())
        assertEquals(4, await(TagRepository().getTags()).size)
    }
}

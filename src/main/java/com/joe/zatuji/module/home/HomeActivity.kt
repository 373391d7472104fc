/*
 * Hosts the four main-screen tab fragments in a single container and switches between them from a
 * floating bottom toolbar. Each fragment is either recovered by its tag from the fragment manager
 * or created new. Only the home fragment is added at start. After that, toolbar clicks go through
 * switchTab, which either opens the search screen or swaps the container to the fragment that
 * matches the clicked item. The tag strings come from resources. Setting an empty title hides the
 * app bar.
 */
package com.joe.zatuji.module.home

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.MenuItem
import com.github.rubensousa.floatingtoolbar.FloatingToolbar
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragmentActivity
import com.joe.zatuji.module.discover.DiscoverTagFragment
import com.joe.zatuji.module.favorite.FavoriteTagFragment
import com.joe.zatuji.module.search.SearchActivity
import com.joe.zatuji.module.user.UserFragment
import com.joe.zatuji.repo.AppConfig
import com.joey.cheetah.core.ext.gone
import com.joey.cheetah.core.ext.redirect
import com.joey.cheetah.core.ext.show
import com.joey.cheetah.core.utils.ResGetter

class HomeActivity : BaseFragmentActivity(), FloatingToolbar.ItemClickListener {

  private lateinit var homeFragment: HomeFragment
  private lateinit var userFragment: UserFragment
  private lateinit var favoriteFragment: FavoriteTagFragment
  private lateinit var discoverFragment: DiscoverTagFragment

  /**
   * The same tag strings are used to add fragments and to find them again in initFragments, so
   * each tag must stay distinct and unchanged across recreation.
   */
  private val homeTag = ResGetter.string(R.string.tab_home_title)
  private val userTag = ResGetter.string(R.string.tab_home_user)
  private val discoverTag = ResGetter.string(R.string.tab_home_discover)
  private val favoriteTag = ResGetter.string(R.string.tab_home_favorite)

  override fun getLayoutRes() = R.layout.activity_home

  override fun initFragments(savedInstanceState: Bundle?) {
    // A fragment that is still attached after recreation is reused rather than duplicated. The
    // nullable cast lets a missing tag fall back to a new instance.
    homeFragment = fragmentManager.findFragmentByTag(homeTag) as HomeFragment? ?: HomeFragment()
    userFragment = fragmentManager.findFragmentByTag(userTag) as UserFragment? ?: UserFragment()
    favoriteFragment = fragmentManager.findFragmentByTag(favoriteTag) as FavoriteTagFragment? ?: FavoriteTagFragment()
    discoverFragment = fragmentManager.findFragmentByTag(discoverTag) as DiscoverTagFragment? ?: DiscoverTagFragment()
  }

  override fun createFragments() {
    homeFragment = HomeFragment()
    userFragment = UserFragment()
    favoriteFragment = FavoriteTagFragment()
    discoverFragment = DiscoverTagFragment()
  }

  override fun showDefaultFragment() {
    // The other tabs reach the container only through switchTab.
    addFragment(homeFragment, R.id.fl_container_home, homeTag)
  }

  override fun enableBottomMenu() = true

  override fun initViews() {
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    // Links the bottom toolbar to the floating button it expands from, then routes its item clicks
    // to this activity.
    findViewById<FloatingToolbar>(R.id.bottomMenu).attachFab(findViewById<FloatingActionButton>(R.id.btnFab))
    findViewById<FloatingToolbar>(R.id.bottomMenu).setClickListener(this)
    findViewById<Toolbar>(R.id.toolbar).post { }
    AppConfig.config.load()
  }

  override fun onItemClick(item: MenuItem) {
    switchTab(item)
  }

  override fun onItemLongClick(item: MenuItem?) {

  }

  /**
   * TextUtils.isEmpty treats null as empty, so both a null title and an empty title collapse the
   * whole app bar.
   */
  override fun setTitle(title: CharSequence?) {
    super.setTitle(title)
    val layout = findViewById<AppBarLayout>(R.id.appbar)
    if (TextUtils.isEmpty(title)) {
      layout.gone()
    } else {
      layout.show()
    }
  }

  private fun switchTab(item: MenuItem) {
    // Defaults to home, so an unmatched item id (the empty else branch) switches back to the home
    // tab.
    var target: Fragment? = homeFragment
    var tag = homeTag
    when (item.itemId) {
      R.id.action_search -> {
        // Clearing the target makes the early return below skip the fragment switch, so search
        // only launches its activity.
        target = null
        redirect(SearchActivity::class.java)
      }
      R.id.action_home -> {
        tag = homeTag
        target = homeFragment
      }
      R.id.action_discover -> {
        tag = discoverTag
        target = discoverFragment
      }
      R.id.action_favorite -> {
        tag = favoriteTag
        target = favoriteFragment
      }
      R.id.action_setting -> {
        tag = userTag
        target = userFragment
      }
      else -> {

      }
    }

    target ?: return
    switchFragment(target, R.id.fl_container_home, tag)
  }

}

/*
 * Hosts a single SearchFragment in fl_container under the tag "UnSplashSearch" and handles the
 * toolbar's up button.
 */
package com.joe.zatuji.module.search

import android.os.Bundle
import android.view.MenuItem
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragmentActivity

class SearchActivity : BaseFragmentActivity() {

    private lateinit var searchFragment:SearchFragment

    override fun initFragments(savedInstanceState: Bundle?) {
        // Reuses the fragment already registered under the tag, for example one restored after
        // recreation, and otherwise creates a new one.
        fragmentManager.findFragmentByTag("UnSplashSearch").let {
            searchFragment = it as SearchFragment? ?: SearchFragment()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_searching
    }

    override fun initViews() {}

    override fun showDefaultFragment() {
        // This tag must match the lookup in initFragments.
        addFragment(searchFragment, R.id.fl_container, "UnSplashSearch")
    }

    /**
     * Always makes a fresh fragment, unlike initFragments, which first looks one up.
     */
    override fun createFragments() {
        searchFragment = SearchFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow that SearchFragment enables acts as back; the event still goes on to
            // super.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}

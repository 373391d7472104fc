/*
 * Shows a picture list driven by a SearchView. Submitting a query starts the refresh spinner,
 * hides the keyboard and hands the text to SearchPresenter. Results fill the base list through a
 * PictureAdapter. The fragment also makes its own toolbar the action bar, with an up arrow, and
 * clears the activity title when shown.
 */
package com.joe.zatuji.module.search

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import com.joe.zatuji.R
import com.joe.zatuji.base.staggered.BasePicListFragment
import com.joe.zatuji.base.staggered.PictureAdapter
import com.joe.zatuji.repo.bean.Picture
import com.joey.cheetah.core.ext.ServiceHelper
import com.joey.cheetah.mvp.annotation.InjectPresenter
import kotlinx.android.synthetic.main.fragment_searching.*

class SearchFragment : BasePicListFragment() {

    // This one instance is built with the fragment as its view, and createPresenter returns the
    // same object.
    @InjectPresenter
    private val presenter = SearchPresenter(this)

    override fun initArgs(savedInstanceState: Bundle?) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_searching
    }

    override fun initViews() {
        super.initViews()
        activity?.title = ""
        // Not iconified means the search field opens expanded instead of as an icon.
        svSearch.isIconified = false
        svSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                swRefresh.isRefreshing = true
                // Hides the keyboard using the window token of the currently focused view.
                activity?.let { ServiceHelper.inputMethodManager(it) }?.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                presenter.search(query)
                // Returning true marks the submit as handled, so the SearchView skips its default
                // search action.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing alone never searches; only a submit does.
                return false
            }

        })
        // The toolbar becomes the action bar only when the host is an AppCompatActivity; the up
        // arrow reaches the activity's home handling.
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun createAdapter() = PictureAdapter()

    override fun getItemClass(): Class<Picture> {
        return Picture::class.java
    }

    override fun createPresenter() = presenter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The title is cleared again whenever the fragment is shown after being hidden.
            activity?.title = ""
        }
    }
}

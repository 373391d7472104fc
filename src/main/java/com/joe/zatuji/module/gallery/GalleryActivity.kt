/*
 * Shows one favorite tag's pictures in a single fragment. start() puts the FavoriteTag into the
 * intent under "tag". initViews reads it back to title the toolbar with the tag name and its
 * count. showDefaultFragment hands the whole intent extras to the fragment as its arguments and
 * adds it under the "gallery" tag.
 */
package com.joe.zatuji.module.gallery

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragmentActivity
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joey.cheetah.core.utils.CoreUtils

class GalleryActivity : BaseFragmentActivity(){

    private lateinit var galleryFragment: GalleryFragment

    companion object {

        fun start(activity: Activity, tag: FavoriteTag) {
            CoreUtils.intentOf(activity, GalleryActivity::class.java).putExtra("tag", tag).start()
        }
    }

    override fun initFragments(bundle: Bundle?) {
        // The lookup uses the same "gallery" tag that showDefaultFragment registers, and falls
        // back to a new instance when none is found.
        galleryFragment = fragmentManager.findFragmentByTag("gallery") as GalleryFragment? ?: GalleryFragment()
    }

    override fun getLayoutRes() = R.layout.activity_gallery

    override fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The cast throws if the extra is absent, so this activity relies on being launched
        // through start().
        val tag = intent.getSerializableExtra("tag") as FavoriteTag
        title = "${tag.tag}(${tag.number})"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun showDefaultFragment() {
        galleryFragment.arguments = intent.extras
        addFragment(galleryFragment, R.id.fl_container_gallery, "gallery")
    }

    override fun createFragments() {
        galleryFragment = GalleryFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back key.
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}

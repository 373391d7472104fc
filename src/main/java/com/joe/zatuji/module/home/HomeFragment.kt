/*
 * Shows the home tab: Recommend items from HomePresenter, drawn with RecommendAdapter, with paging
 * from BasePicListFragment.
 */
package com.joe.zatuji.module.home

import com.joe.zatuji.R
import com.joe.zatuji.base.staggered.BasePicListFragment
import com.joe.zatuji.base.staggered.BasePicListPresenter
import com.joe.zatuji.base.staggered.PicListView
import com.joe.zatuji.repo.bean.Recommend
import com.joey.cheetah.mvp.annotation.InjectPresenter

class HomeFragment : BasePicListFragment() {

    /**
     * BaseFragment finds this field to start and destroy the presenter, and createPresenter
     * returns the same instance, so the grid uses it too.
     */
    @InjectPresenter
    private val presenter = HomePresenter(this)

    override fun createPresenter(): BasePicListPresenter<PicListView> = presenter

    override fun createAdapter() = RecommendAdapter()

    override fun getItemClass() = Recommend::class.java

    override val titleRes = R.string.tab_home_title
}

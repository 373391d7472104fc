/*
 * Shows a presenter's picture list in a staggered grid and drives its paging. Pull to refresh and
 * reaching the bottom call the presenter, which loads a page and answers with notifyDataChanged
 * and stopLoading. A subclass supplies the presenter, the item binder and the item class.
 */
package com.joe.zatuji.base.staggered

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.module.detail.PageTracker
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joey.cheetah.core.list.ItemAdapter
import com.joey.cheetah.core.list.ItemBinder
import kotlinx.android.synthetic.main.fragment_pic_list.*

/** A two-column picture list with pull to refresh and load more; a tap opens the viewer. */
abstract class BasePicListFragment : BaseFragment(), PicListView {
    // The subclass's own @InjectPresenter instance; lazy because subclass fields are not yet set
    // while this class initializes.
    private val listPresenter by lazy { createPresenter() }
    val adapter by lazy {
        // Built on the presenter's own mutable list, which onLoadSuccess changes before it calls
        // notifyDataChanged.
        ItemAdapter(listPresenter.dataList()).register(getItemClass(), createAdapter()).apply {
            // PageTracker copies the list, so the viewer keeps its pages even if this list
            // reloads.
            onClick = { PageTracker.open(requireActivity(), listPresenter.dataList(), it) }
            onLongClick = { onItemLongClick(it, listPresenter.dataList()[it]) }
        }
    }

    abstract fun createPresenter(): BasePicListPresenter<PicListView>

    abstract fun createAdapter(): ItemBinder

    abstract fun getItemClass(): Class<*>

    open fun readArguments(extra: Bundle) {}

    open fun onItemLongClick(i: Int, picture: IDetailPicture) = false

    override fun getLayoutRes() = R.layout.fragment_pic_list

    override fun initViews() {
        arguments?.let { readArguments(it) }
        rvList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rvList.adapter = adapter
        swRefresh.setOnRefreshListener { listPresenter.refresh() }
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads once per arrival at the bottom. dy > 0 skips upward scrolls and layout
                // passes, and canScrollVertically(1) false means the end is showing. isRefreshing
                // doubles as the in-flight flag, so further scroll events start no load until
                // stopLoading clears it.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !swRefresh.isRefreshing) {
                    swRefresh.isRefreshing = true
                    listPresenter.loadMore()
                }
            }
        })
        // Only an empty list loads when the view is built. If the view is rebuilt while the
        // presenter still holds data, as when coming back from the back stack, the loaded items
        // show without a new request.
        if (listPresenter.dataList().isEmpty()) {
            swRefresh.isRefreshing = true
            listPresenter.refresh()
        }
    }

    override fun notifyDataChanged() = adapter.notifyDataSetChanged()

    override fun stopLoading() {
        // Uses ?. because the reply can arrive after the view is gone.
        swRefresh?.isRefreshing = false
    }
}

/*
 * Keeps the pictures shown and the count of pages loaded. A subclass's loadData fetches a page and
 * reports back through onLoadSuccess or onLoadError, and both end the spinner and update the view.
 */
package com.joe.zatuji.base.staggered

import com.joe.zatuji.base.BasePresenter
import com.joe.zatuji.repo.bean.IDetailPicture

/** A paged picture list; dataList() is the list the view shows. */
abstract class BasePicListPresenter<V : PicListView>(view: V) : BasePresenter<V>(view) {
    private val data = mutableListOf<IDetailPicture>()
    private var page = 0

    /** Loads the first page, or the next one when loadMore is true. */
    abstract fun loadData(loadMore: Boolean)

    /** Pages loaded so far. */
    fun page() = page

    fun setPage(page: Int) {
        this.page = page
    }

    fun pageSize() = 20

    fun dataList() = data

    fun refresh() {
        // Resets the count before loading, so loadData sees page 0.
        page = 0
        loadData(false)
    }

    fun loadMore() = loadData(true)

    fun onLoadSuccess(list: List<IDetailPicture>, loadMore: Boolean) {
        // A refresh replaces the list, while a load more appends to it. page counts successful
        // loads: a refresh followed by two loads more leaves page() at 3.
        if (!loadMore) data.clear()
        data.addAll(list)
        page++
        stopLoading()
        view?.notifyDataChanged()
    }

    fun onLoadError(t: Throwable, loadMore: Boolean) {
        // page is not advanced on error, so the next load asks for the same page.
        stopLoading()
        handleError(t)
    }

    fun stopLoading() {
        view?.stopLoading()
    }
}

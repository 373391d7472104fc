/*
 * Holds the current keyword for a picture list. search stores it and calls refresh, which leads to
 * loadData. With an empty keyword, loading just stops.
 */
package com.joe.zatuji.module.search

import android.os.Bundle
import com.joe.zatuji.base.staggered.BasePicListPresenter
import com.joe.zatuji.base.staggered.PicListView
import com.joe.zatuji.repo.PictureRepository

class SearchPresenter(view:PicListView): BasePicListPresenter<PicListView>(view) {

    private val repository = PictureRepository()

    private var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    fun search(key: String) {
        keyword = key
        // Setting the keyword first matters, because loadData reads it.
        refresh()
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
    }

    override fun loadData(loadMore: Boolean) {
        if (keyword.isEmpty()) {
            stopLoading()
            return
        }
        // A page counter of 0 becomes 1 before the request, so the first search asks for page 1.
        if (page() == 0) setPage(page() + 1)
        // The subscription is tracked for disposal, and both outcomes are passed on with the same
        // loadMore flag.
        addDisposable(repository.search(page(), pageSize(), keyword).subscribe({
            onLoadSuccess(it, loadMore)
        }, {
            onLoadError(it, loadMore)
        }))
    }
}

/*
 * Loads recommended pictures page by page for a picture list view. Results and errors go to the
 * base list presenter's handlers, and each subscription is registered through addDisposable.
 */
package com.joe.zatuji.module.home

import android.os.Bundle
import com.joe.zatuji.base.staggered.BasePicListPresenter
import com.joe.zatuji.base.staggered.PicListView
import com.joe.zatuji.repo.RecommendRepo

class HomePresenter(view: PicListView) : BasePicListPresenter<PicListView>(view) {

  private val recommendRepo = RecommendRepo()

  override fun onCreate(savedInstanceState: Bundle?) {

  }

  override fun onRestoreState(savedInstanceState: Bundle?) {

  }

  override fun loadData(loadMore: Boolean) {
    var from = 0
    if (loadMore) {
      // A refresh starts at 0. When loading more on page 2 with page size 20, from is 40, but if
      // only 35 items are held it is clamped to 35.
      from = page() * pageSize().toInt()
      if (from > dataList().size) {
        from = dataList().size
      }
    }
    addDisposable(recommendRepo.loadRecommends(from, pageSize().toInt()).subscribe({
      onLoadSuccess(it, loadMore)
    }, {
      onLoadError(it, loadMore)
    }))
  }

}

/*
 * Describes the viewer screen a PictureDetailPresenter drives: the pager's list and start page,
 * the tags to collect into, and a redraw.
 */
package com.joe.zatuji.module.detail

import com.joe.zatuji.base.BaseView
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.IDetailPicture

interface PictureDetailView : BaseView {
    fun showPictures(items: List<IDetailPicture>, position: Int)

    fun showTags(tags: List<FavoriteTag>)

    fun notifyDataChanged()
}

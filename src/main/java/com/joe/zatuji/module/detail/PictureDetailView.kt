package com.joe.zatuji.module.detail

import com.joe.zatuji.base.BaseView
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.IDetailPicture

interface PictureDetailView : BaseView {
    fun showPictures(items: List<IDetailPicture>, position: Int)

    /** The user's tags to collect the picture into. */
    fun showTags(tags: List<FavoriteTag>)

    fun notifyDataChanged()
}

/*
 * Adds to BaseView what a paged picture list needs: a redraw and an end to the refresh spinner.
 */
package com.joe.zatuji.base.staggered

import com.joe.zatuji.base.BaseView

interface PicListView : BaseView {
    /** The presenter's dataList() changed. */
    fun notifyDataChanged()

    fun stopLoading()
}

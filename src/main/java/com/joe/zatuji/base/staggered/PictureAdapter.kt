/*
 * Binds a Picture into a grid cell. The cell is sized to half the screen width at the picture's
 * aspect before the thumbnail loads, so the cell already has its final height while the image
 * arrives.
 */
package com.joe.zatuji.base.staggered

import android.view.View
import com.joe.zatuji.R
import com.joe.zatuji.extension.calcSize
import com.joe.zatuji.extension.load
import com.joe.zatuji.repo.bean.Picture
import com.joey.cheetah.core.list.BaseListAdapter
import com.joey.cheetah.core.list.BaseViewHolder
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pic_rv.*

class PictureAdapter : BaseListAdapter<Picture, PictureAdapter.ViewHolder>() {

    override fun getLayoutId() = R.layout.item_pic_rv

    override fun createViewHolder(view: View) = ViewHolder(view)

    override fun convert(holder: ViewHolder, item: Picture) {
        // Returns [width, height]; on a 1080-pixel-wide screen a 600×900 picture gives [540, 810].
        val size = holder.ivPic.calcSize(item.picWidth, item.picHeight)
        holder.ivPic.load(item.picThumb, width = size[0], height = size[1])
    }

    // LayoutContainer lets the synthetic ivPic be looked up inside containerView.
    class ViewHolder(override val containerView: View) : BaseViewHolder<Picture>(containerView), LayoutContainer
}

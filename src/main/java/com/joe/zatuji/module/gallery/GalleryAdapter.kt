/*
 * Binds each Gallery item into a picture cell. The image view is first sized from the item's width
 * and height through calcSize, then the thumbnail is loaded at that size.
 */
package com.joe.zatuji.module.gallery

import android.view.View
import com.joe.zatuji.R
import com.joe.zatuji.extension.calcSize
import com.joe.zatuji.extension.load
import com.joe.zatuji.repo.bean.Gallery
import com.joey.cheetah.core.list.BaseListAdapter
import com.joey.cheetah.core.list.BaseViewHolder
import com.joey.cheetah.core.utils.CoreUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pic_rv.*

class GalleryAdapter : BaseListAdapter<Gallery, GalleryAdapter.ViewHolder>() {

    override fun getLayoutId() = R.layout.item_pic_rv


    override fun createViewHolder(view: View) = ViewHolder(view)

    override fun convert(holder: ViewHolder, item: Gallery) {
        val size = holder.ivPic.calcSize(item.width, item.height)
        // Both branches load picThumb at the computed size and differ only in the loader used,
        // which is chosen by whether picUrl equals picThumb.
        if (item.picUrl == item.picThumb) {
            holder.ivPic.load(item.picThumb, width = size[0], height = size[1])
        } else {
            CoreUtils.loadImage(holder.ivPic, item.picThumb, size[0], size[1])
        }
    }

    // LayoutContainer lets the synthetic ivPic accessor find views inside containerView.
    class ViewHolder(override val containerView: View): BaseViewHolder<Gallery>(containerView), LayoutContainer
}

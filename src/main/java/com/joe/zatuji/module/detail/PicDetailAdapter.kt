/*
 * Pages through pictures in a ViewPager. instantiateItem builds one ImageView per page,
 * destroyItem removes it, and the view itself serves as the page key. Long presses and page builds
 * go to one optional listener.
 */
package com.joe.zatuji.module.detail

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.joe.zatuji.extension.load
import com.joe.zatuji.repo.bean.IDetailPicture

class PicDetailAdapter(private val context: Context) : PagerAdapter() {
    private var items: List<IDetailPicture> = emptyList()
    private var listener: OnItemActionListener? = null

    interface OnItemActionListener {
        fun onItemLongClicked(position: Int, item: IDetailPicture): Boolean

        /** A page was built with its picture. */
        fun onPictureLoaded(position: Int, picBean: IDetailPicture)
    }

    fun setOnItemActionListener(listener: OnItemActionListener) = apply { this.listener = listener }

    fun setData(items: List<IDetailPicture>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, item: Any) = view === item

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so setData always
     * redraws instead of keeping pages that show old pictures.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = items[position]
        val image = ImageView(context)
        // The position and item are captured when the page is built. Without a listener the press
        // returns false and is not consumed.
        image.setOnLongClickListener { listener?.onItemLongClicked(position, item) ?: false }
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.load(item.picUrl)
        // Called as soon as the load is requested. The pager also builds the pages next to the
        // current one, so this fires for pages not yet on screen.
        listener?.onPictureLoaded(position, item)
        return image
    }

    /**
     * item is the ImageView that instantiateItem returned.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}

package com.joe.zatuji.module.home

import android.view.View
import com.joe.zatuji.R
import com.joe.zatuji.extension.calcSize
import com.joe.zatuji.extension.load
import com.joe.zatuji.repo.bean.Recommend
import com.joey.cheetah.core.ext.loadUser
import com.joey.cheetah.core.list.ItemBinder
import com.joey.cheetah.core.list.ItemHolder
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_pic_recommend.*

class RecommendAdapter : ItemBinder() {

  override fun getLayoutRes(): Int = R.layout.item_pic_recommend

  override fun createViewHolder(view: View): ItemHolder<*> {
    return newHolder(view)
  }

  protected fun newHolder(view: View): RecommendHolder {
    return RecommendHolder(view)
  }

  // The casts assume this binder only gets Recommend data and its own holders; anything else
  // throws ClassCastException.
  override fun bindHolder(holder: ItemHolder<*>, data: Any) {
    bindRecommend(holder as RecommendHolder, data as Recommend)
  }

  protected fun bindRecommend(holder: RecommendHolder, data: Recommend) {
    // Loads the image at the size calcSize derives from the view and the item's own width and
    // height. Index 0 is the width and index 1 is the height.
    val size = holder.ivPic.calcSize(data.width, data.height)
    holder.ivPic.load(data.img, width = size[0], height = size[1])
    holder.ivUser.loadUser(data.userAvatar)
    holder.tvUser.text = data.userNick
  }

  class RecommendHolder(override val containerView: View) : ItemHolder<Recommend>(containerView),
          LayoutContainer

}

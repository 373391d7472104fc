/*
 * The long-press menu for one picture in a tag's gallery. It offers delete, set as the tag's
 * cover, or recommend, and forwards the chosen action to the listener with the picture.
 */
package com.joe.zatuji.view

import android.app.AlertDialog
import android.content.Context
import com.joe.zatuji.R
import com.joe.zatuji.repo.bean.Gallery
import com.joey.cheetah.core.app.AppContext

class GalleryMenuDialog(private val context: Context?) {
    private var listener: OnMenuClickListener? = null

    interface OnMenuClickListener {
        fun onDelete(gallery: Gallery)
        fun onFront(gallery: Gallery)
        fun onRecommend(gallery: Gallery)
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        this.listener = listener
    }

    fun show(gallery: Gallery) {
        val items = arrayOf(R.string.menu_delete, R.string.set_as_front, R.string.menu_recommend)
        // A null context falls back to AppContext's current one. The same host both builds the
        // dialog and resolves the item strings.
        val host = context ?: AppContext.getCurrentContext()
        AlertDialog.Builder(host).setItems(items.map { host.getString(it) }.toTypedArray()) { _, i ->
            when (i) {
                // The indices follow the items array. Any index other than 0 or 1 counts as
                // recommend.
                0 -> listener?.onDelete(gallery)
                1 -> listener?.onFront(gallery)
                else -> listener?.onRecommend(gallery)
            }
        }.show()
    }
}

/*
 * Shows the tags as "name(count)" rows. Tapping a row calls the choose listener with that tag and
 * the dialog; the positive button calls the create listener. The chainable setters go before show,
 * and either listener may be left unset.
 */
package com.joe.zatuji.view

import android.app.AlertDialog
import android.content.Context
import com.joe.zatuji.R
import com.joe.zatuji.repo.bean.FavoriteTag

/** Lists the user's tags to collect a picture into, with a button to create a new one. */
class ChooseTagDialog(private val context: Context) {
    private var chooseListener: OnChooseTagListener? = null
    private var createListener: OnCreateTagListener? = null

    interface OnChooseTagListener {
        fun onChooseTag(tag: FavoriteTag, dialog: ChooseTagDialog)
    }

    interface OnCreateTagListener {
        fun onCreateTag(dialog: ChooseTagDialog)
    }

    fun setOnChooseTagListener(listener: OnChooseTagListener) = apply { chooseListener = listener }

    fun setCreateTagListener(listener: OnCreateTagListener) = apply { createListener = listener }

    fun show(tags: List<FavoriteTag>) {
        // The row labels are built from the same list the click indexes, so tags[i] is the row
        // tapped: with [Few, Many], tapping the second row passes Many.
        AlertDialog.Builder(context).setTitle(R.string.choose_tag)
            .setItems(tags.map { "${it.tag}(${it.number})" }.toTypedArray()) { _, i -> chooseListener?.onChooseTag(tags[i], this) }
            .setPositiveButton(R.string.create_tag) { _, _ -> createListener?.onCreateTag(this) }
            .show()
    }
}

/*
 * A single input box, prefilled with the current name when editing. OK trims the text, then calls
 * onCreate with a new FavoriteTag or onUpdate with the given tag renamed.
 */
package com.joe.zatuji.view

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.joe.zatuji.R
import com.joe.zatuji.repo.bean.FavoriteTag

/** Names a new tag, or renames the one given to show(). */
class FavoriteTagDialog(private val context: Context) {
    private var callBack: OnCreateCallBack? = null

    interface OnCreateCallBack {
        fun onCreate(tag: FavoriteTag)
        fun onUpdate(tag: FavoriteTag)
    }

    fun setOnCreateCallBack(callBack: OnCreateCallBack) = apply { this.callBack = callBack }

    fun show(tag: FavoriteTag?) {
        val input = EditText(context).apply { setHint(R.string.tag_name_hint); setText(tag?.tag) }
        AlertDialog.Builder(context).setTitle(if (tag == null) R.string.create_tag else R.string.edit_tag).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // A blank or all-space name calls neither callback, and the dialog just closes.
                if (name.isEmpty()) return@setPositiveButton
                // The given tag object itself is changed, so anyone holding it sees the new name
                // before any request is made.
                if (tag == null) callBack?.onCreate(FavoriteTag(name)) else callBack?.onUpdate(tag.apply { this.tag = name })
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }
}

/*
 * The EditText and the dialog are built once, at construction, so the same dialog can be shown
 * again. clearInput empties the box between uses. The listener gets the trimmed text together with
 * the dialog, so it can dismiss it or leave it open.
 */
package com.joe.zatuji.view

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.joey.cheetah.core.app.AppContext

/** Asks for one line of text; OK hands it to the complete listener. */
class InputDialog(context: Context?) {
    private val input = EditText(context ?: AppContext.getCurrentContext())
    private var listener: ((String, InputDialog) -> Unit)? = null
    private val dialog = AlertDialog.Builder(input.context).setView(input)
        .setPositiveButton(android.R.string.ok) { _, _ -> listener?.invoke(input.text.toString().trim(), this) }
        .setNegativeButton(android.R.string.cancel, null).create()

    fun setOnCompleteListener(listener: (String, InputDialog) -> Unit) {
        this.listener = listener
    }

    fun setTitleAndHint(title: String, hint: String) {
        dialog.setTitle(title)
        input.hint = hint
    }

    fun show() = dialog.show()

    fun clearInput() = input.setText("")

    fun dismiss() = dialog.dismiss()
}

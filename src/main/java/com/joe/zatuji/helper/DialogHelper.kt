/*
 * Shows confirm dialogs on AppContext's current context.
 */
package com.joe.zatuji.helper

import android.app.AlertDialog
import com.joey.cheetah.core.app.AppContext

object DialogHelper {
    /** Asks on the resumed screen; onConfirm runs on OK and keeps the dialog open when it returns false. */
    fun showConfirmDialog(title: String, content: String, onConfirm: () -> Boolean) {
        val dialog = AlertDialog.Builder(AppContext.getCurrentContext()).setTitle(title).setMessage(content)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null).show()
        // A listener given to setPositiveButton always closes the dialog. This one is set after
        // show(), when getButton returns the button, so onConfirm can keep the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { if (onConfirm()) dialog.dismiss() }
    }
}

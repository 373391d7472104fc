/*
 * Implements TextWatcher with empty defaults, so an implementer overrides only the callback it
 * needs, such as afterTextChanged.
 */
package com.joe.zatuji.helper

import android.text.Editable
import android.text.TextWatcher

interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}

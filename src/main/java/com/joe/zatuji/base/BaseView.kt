/*
 * Lists what a presenter may ask of its screen; showError builds on the other calls and falls back
 * to the throwable's toString when it has no message.
 */
package com.joe.zatuji.base

interface BaseView {
    fun showLoading(msg: String)
    fun hideLoading()
    fun showMessage(msg: String)

    /** Hides the loading and shows what went wrong. */
    fun showError(t: Throwable) {
        hideLoading()
        showMessage(t.message ?: t.toString())
    }
}

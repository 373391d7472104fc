package com.joe.zatuji.base

interface BaseView {
    fun showLoading(msg: String)
    fun hideLoading()
    fun showMessage(msg: String)
}

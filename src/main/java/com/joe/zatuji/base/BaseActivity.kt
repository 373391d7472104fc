/*
 * Base for the app's activities. onCreate inflates the layout, lets the subclass set up its views
 * and then its listeners, and only then starts the presenters held in @InjectPresenter fields, so
 * a presenter's first calls find the views ready. The activity also owns the single loading dialog
 * that fragments borrow through BaseView.
 */
package com.joe.zatuji.base

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

abstract class BaseActivity : AppCompatActivity(), BaseView {
    /**
     * Lazy because this class's initializers run before the subclass's, so an eager lookup would
     * find its presenter fields still null and drop them.
     */
    private val presenters by lazy { BasePresenter.of(this) }
    private var loading: ProgressDialog? = null

    abstract fun getLayoutRes(): Int

    open fun initViews() {}

    open fun initListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        initViews()
        initListeners()
        BasePresenter.start(presenters, savedInstanceState)
    }

    override fun onDestroy() {
        presenters.forEach { it.onDestroy() }
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.
        hideLoading()
        super.onDestroy()
    }

    override fun showLoading(msg: String) {
        // Dismisses any dialog already up, so two calls in a row leave only one dialog.
        hideLoading()
        loading = ProgressDialog.show(this, null, msg)
    }

    override fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    override fun showMessage(msg: String) = Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

package com.joe.zatuji.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment(), BaseView {
    private val presenters by lazy { BasePresenter.of(this) }
    /** Work the fragment runs itself, dropped with it. */
    protected val disposables = CompositeDisposable()

    abstract fun getLayoutRes(): Int

    open fun initArgs(savedInstanceState: Bundle?) {}

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BasePresenter.start(presenters, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs(savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        presenters.forEach { it.onDestroy() }
        disposables.clear()
        super.onDestroy()
    }

    override fun showLoading(msg: String) {
        (activity as? BaseView)?.showLoading(msg)
    }

    override fun hideLoading() {
        (activity as? BaseView)?.hideLoading()
    }

    override fun showMessage(msg: String) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}

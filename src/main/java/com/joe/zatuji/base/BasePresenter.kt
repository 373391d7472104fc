/*
 * Binds one presenter to one view. It holds the view until onDestroy, collects its Rx
 * subscriptions and sends errors to the view. The companion finds an owner's presenters and starts
 * each one, with onCreate on a fresh start or onRestoreState after recreation; the owner calls
 * onDestroy on each.
 */
package com.joe.zatuji.base

import android.os.Bundle
import com.joey.cheetah.mvp.annotation.InjectPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class BasePresenter<V : BaseView>(view: V) {
    /**
     * Null after onDestroy, so calls go through ?. and results that arrive late are dropped.
     */
    var view: V? = view
        private set
    val eventBus: EventBus get() = EventBus.getDefault()
    private val disposables = CompositeDisposable()

    open fun onCreate(savedInstanceState: Bundle?) {}

    /** Called instead of onCreate when the screen is recreated. */
    open fun onRestoreState(savedInstanceState: Bundle?) {}

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun handleError(t: Throwable) {
        view?.showError(t)
    }

    fun onDestroy() {
        // clear disposes every subscription, so no callback follows; dropping the view then lets
        // the screen be collected.
        disposables.clear()
        view = null
    }

    companion object {
        /** The presenters held by the owner's @InjectPresenter fields. */
        fun of(owner: Any): List<BasePresenter<*>> = generateSequence<Class<*>>(owner.javaClass) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }
            .filter { it.isAnnotationPresent(InjectPresenter::class.java) }
            .mapNotNull { it.isAccessible = true; it.get(owner) as? BasePresenter<*> }.toList()

        fun start(presenters: List<BasePresenter<*>>, savedInstanceState: Bundle?) = presenters.forEach {
            if (savedInstanceState == null) it.onCreate(null) else it.onRestoreState(savedInstanceState)
        }
    }
}

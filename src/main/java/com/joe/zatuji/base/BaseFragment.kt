/*
 * Base for the app's fragments. onCreate starts the presenters in @InjectPresenter fields and
 * registers on EventBus if asked. onViewCreated reads the arguments, builds the views and applies
 * the title, and onDestroy undoes these steps. Loading calls go to the host activity's dialog, and
 * messages become toasts.
 */
package com.joe.zatuji.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), BaseView {
    /**
     * Lazy for the same reason as in BaseActivity: the subclass's presenter fields are set only
     * after this class's initializers run.
     */
    private val presenters by lazy { BasePresenter.of(this) }
    /**
     * Disposed in onDestroy, not when the view goes. A reply that lands between onDestroyView and
     * onDestroy can therefore find the synthetic views null.
     */
    protected val disposables = CompositeDisposable()
    /** The activity title while this fragment shows; 0 leaves it. */
    open val titleRes = 0
    /** True for fragments with @Subscribe methods, registered on the default EventBus while they live. */
    open val subscriber = false

    abstract fun getLayoutRes(): Int

    open fun initArgs(savedInstanceState: Bundle?) {}

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BasePresenter.start(presenters, savedInstanceState)
        if (subscriber) EventBus.getDefault().register(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArgs(savedInstanceState)
        initViews()
        // The system does not call onHiddenChanged for the first show, so it is called here to set
        // the title when the fragment starts out visible.
        onHiddenChanged(isHidden)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only a visible fragment with a title changes it. For example, a tab switch by hide and
        // show sets the newly shown tab's title.
        if (!hidden && titleRes != 0) activity?.setTitle(titleRes)
    }

    override fun onDestroy() {
        // Unregisters first, so no event reaches a fragment whose presenters are already
        // destroyed.
        if (subscriber) EventBus.getDefault().unregister(this)
        presenters.forEach { it.onDestroy() }
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Fragments share the activity's one dialog; in an activity that is not a BaseView, these
     * calls do nothing.
     */
    override fun showLoading(msg: String) {
        (activity as? BaseView)?.showLoading(msg)
    }

    override fun hideLoading() {
        (activity as? BaseView)?.hideLoading()
    }

    override fun showMessage(msg: String) {
        // context is null once the fragment is detached, and then the message is dropped.
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}

/*
 * Hosts a screen made of fragments. On a fresh start, createFragments and showDefaultFragment
 * build the first state. After recreation the fragment manager has already re-added the fragments,
 * so initFragments only finds them, and current is recovered. switchFragment swaps tabs by hide
 * and show, which keeps each fragment's views, while pushFragment stacks a replacement that Back
 * undoes.
 */
package com.joe.zatuji.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/** A screen of fragments: built fresh by createFragments, or found again by tag after recreation. */
abstract class BaseFragmentActivity : BaseActivity() {
    protected val fragmentManager: FragmentManager get() = supportFragmentManager
    /**
     * The fragment that switchFragment hides next; if it is wrong, two tabs end up shown at once.
     */
    private var current: Fragment? = null

    /** After recreation: find each fragment by its tag, else create it. */
    abstract fun initFragments(savedInstanceState: Bundle?)

    abstract fun createFragments()

    /** Shown on a fresh start only; a recreated screen keeps what it showed. */
    abstract fun showDefaultFragment()

    open fun enableBottomMenu() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            createFragments()
            showDefaultFragment()
        } else {
            initFragments(savedInstanceState)
            // Restored fragments keep their hidden flags, so the last one not hidden is the tab
            // that was showing; this is null if all are hidden.
            current = fragmentManager.fragments.lastOrNull { !it.isHidden }
        }
    }

    /**
     * Adds without hiding anything and makes the new fragment current.
     */
    fun addFragment(fragment: Fragment, containerId: Int, tag: String) {
        fragmentManager.beginTransaction().add(containerId, fragment, tag).commit()
        current = fragment
    }

    /** Hides the current fragment and shows the target, adding it the first time. */
    fun switchFragment(target: Fragment, containerId: Int, tag: String) {
        // A repeated tap on the tab already shown commits no transaction.
        if (target === current) return
        val transaction = fragmentManager.beginTransaction()
        current?.let { transaction.hide(it) }
        // isAdded tells a tab seen before, which show reveals with its old views, from one opened
        // for the first time. A new tab is added with its tag so initFragments can find it after
        // recreation.
        if (target.isAdded) transaction.show(target) else transaction.add(containerId, target, tag)
        transaction.commit()
        current = target
    }

    fun pushFragment(fragment: Fragment, containerId: Int, tag: String) {
        // replace removes what the container holds and addToBackStack lets Back restore it;
        // current is left unchanged.
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit()
    }
}

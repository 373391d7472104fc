/*
 * Runs one 200 ms AnimatorSet: the menu buttons fade, and the toggle turns to 45° to open or back
 * to 0° to close. Opening makes the buttons visible at alpha 0 before they fade in. Closing sets
 * them GONE only after the fade, and then forwards the end to the caller's listener.
 */
package com.joe.zatuji.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/** Opens or closes a FAB menu: the last view is the toggle, the others are the menu's buttons. */
class FabAnimator private constructor() {

    fun animate(close: Boolean, listener: AnimatorListenerAdapter, vararg views: View) {
        // With views (a, b, fab), a and b fade and fab rotates; with a single view, that view only
        // rotates.
        val buttons = views.dropLast(1)
        val animators = buttons.map { ObjectAnimator.ofFloat(it, View.ALPHA, if (close) 0f else 1f) } +
            views.takeLast(1).map { ObjectAnimator.ofFloat(it, View.ROTATION, if (close) 0f else 45f) }
        // Runs before start, so the buttons neither flash at full alpha nor stay GONE while fading
        // in.
        if (!close) buttons.forEach { it.alpha = 0f; it.visibility = View.VISIBLE }
        AnimatorSet().apply {
            playTogether(animators)
            duration = 200
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is set after the fade, so the buttons stop taking taps once they are
                    // invisible. The caller's listener hears only the end.
                    if (close) buttons.forEach { it.visibility = View.GONE }
                    listener.onAnimationEnd(animation)
                }
            })
        }.start()
    }

    companion object {
        /**
         * FabAnimator keeps no state between calls, so all callers share this one instance.
         */
        private val instance = FabAnimator()

        fun getInstance() = instance
    }
}

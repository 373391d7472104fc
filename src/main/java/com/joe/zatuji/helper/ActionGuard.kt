/*
 * Debounces taps with one timestamp for the whole app, so a guarded tap blocks other guarded taps
 * anywhere within the next second.
 */
package com.joe.zatuji.helper

import android.os.SystemClock

/** Drops a second tap that comes within a second of the last one let through. */
object ActionGuard {
    private const val INTERVAL = 1000L
    /**
     * Starts one interval back, so the first call always passes, since elapsedRealtime is never
     * negative.
     */
    private var last = -INTERVAL

    fun isBlocked(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - last < INTERVAL) return true
        last = now
        return false
    }
}

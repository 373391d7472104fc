/*
 * Provides ImageView helpers: calcSize fits a view's height to a picture's aspect, and load passes
 * the url and an optional target size to CoreUtils.loadImage.
 */
package com.joe.zatuji.extension

import android.widget.ImageView
import com.joey.cheetah.core.utils.CoreUtils

/**
 * Sizes the view to half the screen width and the picture's aspect, and returns that width and
 * height. An unknown size gives a square.
 */
fun ImageView.calcSize(width: Int, height: Int): IntArray {
    val w = resources.displayMetrics.widthPixels / 2
    // Uses integer math. On a 1080-pixel screen w = 540, and a 400×300 picture gives h =
    // 540*300/400 = 405; a width or height of 0 gives 540.
    val h = if (width > 0 && height > 0) w * height / width else w
    layoutParams = layoutParams?.apply { this.height = h }
    return intArrayOf(w, h)
}

fun ImageView.load(url: String, width: Int = 0, height: Int = 0) = CoreUtils.loadImage(this, url, width, height)

/*
 * Shrinks pages to 85% and fades them to half opacity as they slide away from the centre.
 */
package com.joe.zatuji.module.detail

import android.support.v4.view.ViewPager
import android.view.View

class PictureSlideTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // position is 0 for the centred page and ±1 one page away, and the clamp holds pages
        // further out at the limit. A page halfway out (0.5) shows at 92.5% size and 75% opacity.
        val away = Math.min(1f, Math.abs(position))
        page.scaleX = 1 - 0.15f * away
        page.scaleY = 1 - 0.15f * away
        page.alpha = 1 - 0.5f * away
    }
}

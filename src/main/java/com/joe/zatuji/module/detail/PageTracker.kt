/*
 * Carries a list and a position from a picture list to the viewer, which reads them when it
 * starts. open copies the list, so later reloads of the source do not shift the viewer's pages.
 * The state lives in this process-wide object, so it is empty again in a new process.
 */
package com.joe.zatuji.module.detail

import android.app.Activity
import android.content.Intent
import com.joe.zatuji.repo.bean.IDetailPicture

/** The list and position the picture viewer was opened on. */
object PageTracker {
    var pictures: List<IDetailPicture> = emptyList()
        private set
    var position = 0
        private set

    fun open(activity: Activity, pictures: List<IDetailPicture>, position: Int) {
        this.pictures = pictures.toList()
        this.position = position
        activity.startActivity(Intent(activity, PictureDetailActivity::class.java))
    }

    fun updatePosition(position: Int) {
        this.position = position
    }
}

/*
 * Opens the system share chooser for a saved image file with the given text. The file is exposed
 * through a FileProvider URI whose authority comes from the photo_file_provider string resource,
 * and apply returns true once the chooser has been started.
 */
package com.joe.zatuji.repo

import android.content.Intent
import android.support.v4.content.FileProvider
import com.joe.zatuji.R
import com.joey.cheetah.core.app.AppContext
import com.joey.cheetah.core.utils.Jumper
import com.joey.cheetah.core.utils.ResourceHelper
import io.reactivex.functions.Function
import java.io.File

internal class ImageShareFunction(private val text: String) : Function<File, Boolean> {
    override fun apply(t: File): Boolean {
        return t.shareImage()
    }

    private fun File.shareImage(): Boolean {
        val jumper = Jumper.withAction(AppContext.getCurrentContext(), Intent.ACTION_SEND)
        jumper.intent.type = "image/*"
        jumper.intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AppContext.getContext(), ResourceHelper.getString(R.string.photo_file_provider), this))
        jumper.putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Both intents carry FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting
        // context is not an Activity.
        Jumper.withIntent(AppContext.getCurrentContext(), Intent.createChooser(jumper.intent, "分享至").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).jump()
        return true
    }
}

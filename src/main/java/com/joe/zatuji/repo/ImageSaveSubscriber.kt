/*
 * Saves the image at a URL into an app folder under the public Pictures directory. The file name
 * comes from FileNameHelper.fromUrl with a .gif or .jpg ending, and the resulting File is emitted.
 */
package com.joe.zatuji.repo

import android.os.Environment
import com.joe.zatuji.exception.ApiResponseException
import com.joey.cheetah.core.media.ImageDownloader
import com.joey.cheetah.core.utils.FileNameHelper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.File

internal class ImageSaveSubscriber(private val url: String, private val gif: Boolean) : SingleOnSubscribe<File> {
    override fun subscribe(emitter: SingleEmitter<File>) {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/杂图集"
        File(dir).takeUnless { it.exists() }?.mkdirs()
        val path = dir + "/" + FileNameHelper.fromUrl(url) + if (gif) ".gif" else ".jpg"
        // A file that is already saved is emitted at once, and the return skips the download.
        File(path).takeIf { it.exists() }?.apply {
            emitter.onSuccess(this)
            return
        }
        // A null download result becomes ApiResponseException 20001, which is delivered as the
        // Single's error.
        val file = ImageDownloader.download(url, path) ?: throw ApiResponseException(20001, "下载图片失败！")
        emitter.onSuccess(file)
    }
}

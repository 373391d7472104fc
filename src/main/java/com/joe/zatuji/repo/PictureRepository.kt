/*
 * Picture work outside Bmob. Keyword search goes to a separate photo service by giving request its
 * own host and a Client-ID Authorization header. Saving wraps ImageSaveSubscriber. Sharing maps
 * the saved file, so what is shared is the file on disk. Setting the wallpaper downloads and
 * decodes the picture first.
 */
package com.joe.zatuji.repo

import android.app.WallpaperManager
import android.graphics.BitmapFactory
import com.joe.zatuji.R
import com.joe.zatuji.exception.ApiResponseException
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joe.zatuji.repo.bean.Picture
import com.joe.zatuji.repo.bean.PictureSearchResult
import com.joey.cheetah.core.app.AppContext
import com.joey.cheetah.core.async.SchedulersHelper
import com.joey.cheetah.core.utils.ResourceHelper
import io.reactivex.Single
import java.io.File
import java.net.URL

class PictureRepository : BaseRepository() {
    /**
     * The reply is parsed as PictureSearchResult; only its results list reaches callers, and total
     * is dropped.
     */
    fun search(page: Int, perPage: Int, keyword: String): Single<List<Picture>> = call<PictureSearchResult>(PictureSearchResult::class.java) {
        request("GET", "search/photos?query=${encode(keyword)}&page=$page&per_page=$perPage", null, host(R.string.unsplash_host, "unsplash.host"),
            mapOf("Authorization" to "Client-ID " + ResourceHelper.getString(R.string.unsplash_access_key)))
    }.map { it.results }

    /** Saves the picture under Pictures/杂图集, or finds it saved before. */
    fun savePicture(picture: IDetailPicture): Single<File> =
        Single.create(ImageSaveSubscriber(picture.picUrl, picture.isGif)).compose(SchedulersHelper.io_main())

    fun sharePicture(picture: IDetailPicture): Single<Boolean> = savePicture(picture).map(ImageShareFunction(picture.picDesc))

    /** Fetches the picture off the main thread, then sets it as the wallpaper. */
    fun setWallpaper(picture: IDetailPicture): Single<Boolean> = Single.fromCallable {
        URL(picture.picUrl).openStream().use { BitmapFactory.decodeStream(it) }
            ?: throw ApiResponseException(20002, ResourceHelper.getString(R.string.waller_failed))
    }.compose(SchedulersHelper.io_main()).map {
        // The map runs after io_main, so setBitmap runs on the main thread. A stream that fails to
        // decode gives null, which raises the 20002 error with the waller_failed text.
        WallpaperManager.getInstance(AppContext.getContext()).setBitmap(it)
        true
    }
}

/*
 * Drives the picture viewer from PageTracker's copied list. showPictures gives the view the list
 * and the start page, setCurrentPosition follows swipes, and download and share act on the picture
 * at that position. Each action shows a loading message, runs a repository Single, then hides the
 * message and reports; errors go to handleError, which hides it too. Collecting runs in steps:
 * collectPicture loads the signed-in user's tags, the user picks one from showTags, and
 * collectToTag adds the picture.
 */
package com.joe.zatuji.module.detail

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.base.BasePresenter
import com.joe.zatuji.event.RefreshEvent
import com.joe.zatuji.repo.FavoriteRepository
import com.joe.zatuji.repo.PictureRepository
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.Gallery
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.utils.ResGetter
import io.reactivex.Single

/** The viewer's actions on the picture shown: download, share, wallpaper, collect into a tag. */
class PictureDetailPresenter(view: PictureDetailView) : BasePresenter<PictureDetailView>(view) {
    private val pictureRepo = PictureRepository()
    private val favoriteRepo = FavoriteRepository()
    private var position = 0
    /**
     * Read at the moment of each action, so it is the picture on screen when the user tapped.
     * position must lie inside PageTracker's list.
     */
    private val current get() = PageTracker.pictures[position]

    override fun onCreate(savedInstanceState: Bundle?) = showPictures()

    /**
     * A recreated screen starts again at PageTracker.position; this presenter's position is set
     * only through setCurrentPosition.
     */
    override fun onRestoreState(savedInstanceState: Bundle?) = showPictures()

    private fun showPictures() {
        position = PageTracker.position
        view?.showPictures(PageTracker.pictures, position)
    }

    fun setCurrentPosition(position: Int) {
        this.position = position
    }

    fun downloadPicture() {
        view?.showLoading(ResGetter.string(R.string.in_download))
        addDisposable(pictureRepo.savePicture(current).subscribe({
            view?.hideLoading()
            view?.showMessage(ResGetter.stringFormat(R.string.download_success, it.path))
        }, this::handleError))
    }

    fun sharePicture() {
        view?.showLoading(ResGetter.string(R.string.in_download))
        addDisposable(pictureRepo.sharePicture(current).subscribe({ view?.hideLoading() }, this::handleError))
    }

    /**
     * Acts on the item given, not on current, so the caller chooses the picture.
     */
    fun setWallpaper(item: IDetailPicture) {
        view?.showLoading(ResGetter.string(R.string.in_set_wallpaper))
        addDisposable(pictureRepo.setWallpaper(item).subscribe({
            view?.hideLoading()
            view?.showMessage(ResGetter.string(R.string.set_success))
        }, this::handleError))
    }

    /** Shows the signed-in user's tags to choose from. */
    fun collectPicture() {
        val user = UserSession.currentUser()
        // No user is signed in, so the user is asked to log in and no request is made.
        if (user == null) {
            view?.showMessage(ResGetter.string(R.string.need_login))
            return
        }
        addDisposable(favoriteRepo.getUserTags(user.objectId).subscribe({ view?.showTags(it) }, this::handleError))
    }

    /** Adds the picture to [tag] unless it is in it already. */
    fun collectToTag(tag: FavoriteTag) {
        val picture = current
        // The tag takes Gallery records, so a picture of another kind is copied field by field
        // into a new Gallery, while one that is already a Gallery is used as it is.
        val gallery = picture as? Gallery ?: Gallery().apply {
            img_url = picture.picUrl
            thumb = picture.picThumb
            width = picture.picWidth
            height = picture.picHeight
            desc = picture.picDesc
            type = picture.picType
        }
        view?.showLoading(ResGetter.string(R.string.in_collect))
        // An empty lookup means the tag does not hold the picture yet, so the add runs and emits
        // true; otherwise false is emitted with no second request. Collecting the same picture
        // into one tag twice reports already_collected the second time.
        addDisposable(favoriteRepo.findGalleriesInTag(tag, gallery).flatMap {
            if (it.isEmpty()) favoriteRepo.addGalleryToTag(tag, gallery).map { true } else Single.just(false)
        }.subscribe({ added ->
            view?.hideLoading()
            if (added) {
                // The count is raised on the caller's tag object without a reload, and
                // RefreshEvent makes subscribers such as the favourite tab reload from the
                // repository.
                tag.number++
                view?.showMessage(ResGetter.string(R.string.collect_success))
                eventBus.post(RefreshEvent())
            } else {
                view?.showMessage(ResGetter.string(R.string.already_collected))
            }
        }, this::handleError))
    }

    /** Creates the tag for the user, then lists the tags again. */
    fun createTag(tag: FavoriteTag) {
        view?.showLoading(ResGetter.string(R.string.in_create_tag))
        // After creation collectPicture fetches the tags again, so the new tag shows up among the
        // choices.
        addDisposable(favoriteRepo.createTag(tag).subscribe({
            view?.hideLoading()
            eventBus.post(RefreshEvent())
            collectPicture()
        }, this::handleError))
    }
}

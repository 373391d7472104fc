/*
 * Loads a tag's pictures page by page from FavoriteRepository and carries out the menu actions:
 * setting a picture as the tag cover, recommending it with a reason, and removing it from the tag.
 * tag is lateinit, so the fragment's readArguments must assign it before any method that reads it
 * runs. Each request is an RxJava subscription registered through addDisposable. Successes hide
 * the loading state and show a message, while failures go to handleError or onLoadError. Cover
 * changes and removals also post a RefreshEvent on the event bus.
 */
package com.joe.zatuji.module.gallery

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.event.RefreshEvent
import com.joe.zatuji.base.staggered.BasePicListPresenter
import com.joe.zatuji.repo.FavoriteRepository
import com.joe.zatuji.repo.RecommendRepo
import com.joe.zatuji.repo.bean.BaseBmobBean
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.Gallery
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joey.cheetah.core.utils.ResourceHelper
import io.reactivex.functions.Consumer

class GalleryPresenter(view: GalleryView) : BasePicListPresenter<GalleryView>(view) {

    lateinit var tag: FavoriteTag
    private val galleryRepo = FavoriteRepository()
    private val recommendRepo = RecommendRepo()
    /**
     * Set by the fragment when the recommend dialog opens, and read by recommend().
     */
    var picture: IDetailPicture? = null

    override fun onCreate(bundle: Bundle?) {

    }


    fun setAsFront(gallery: Gallery) {
        view?.showLoading(ResourceHelper.string(R.string.in_set_front))
        // The picture's img_url becomes the cover of the tag identified by its objectId.
        addDisposable(galleryRepo.updateTagCover(tag.objectId, gallery.img_url).subscribe(object : Consumer<BaseBmobBean> {
            override fun accept(t: BaseBmobBean) {
                view?.hideLoading()
                view?.showMessage(ResourceHelper.string(R.string.set_success))
                eventBus.post(RefreshEvent())
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                handleError(t)
            }
        }))

    }


    fun recommend(input: String) {
        // An empty reason is rejected with a message before any loading is shown. A null picture
        // is then rejected silently.
        if (input.isEmpty()) {
            view?.showMessage(ResourceHelper.string(R.string.no_recommed_reason))
            return
        }
        val p = picture ?: return
        view?.showLoading(ResourceHelper.string(R.string.in_recommend))
        addDisposable(recommendRepo.recommend(p, input)
                .subscribe(object : Consumer<BaseBmobBean> {
                    override fun accept(t: BaseBmobBean) {
                        view?.showMessage(ResourceHelper.string(R.string.recommend_success))
                        view?.hideLoading()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        handleError(t)
                    }
                }))
    }




    override fun loadData(loadMore: Boolean) {
        // when loading more, start after the loaded pages but never past the items already held
        val start = if (loadMore) {
            // For example, page() 2 with pageSize 20 gives 40. If only 35 items are held, start is
            // clamped to 35.
            val s = page() * pageSize().toInt()
            if(s > dataList().size) dataList().size else s
        }else{
            0
        }
        // Requests pageSize items from offset start, and onLoadSuccess receives the same loadMore
        // flag to decide how to apply them.
        addDisposable(galleryRepo.getTagGalleries(tag.objectId, start, pageSize().toInt())
                .subscribe(object : Consumer<List<Gallery>> {
                    override fun accept(t: List<Gallery>) {
                        onLoadSuccess(t, loadMore)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        onLoadError(t, loadMore)
                    }
                }))
    }


    override fun onRestoreState(bundle: Bundle?) {

    }

    fun deleteGallery(gallery: Gallery) {
        view?.showLoading(ResourceHelper.string(R.string.in_remove_gallery))
        addDisposable(galleryRepo.removeGalleryFromTag(tag,
                gallery.objectId).subscribe(object : Consumer<BaseBmobBean> {
            override fun accept(t: BaseBmobBean) {
                view?.hideLoading()
                view?.showMessage(ResourceHelper.string(R.string.delete_success))
                eventBus.post(RefreshEvent())
                // The index is taken before the removal so the view can drop the matching row. The
                // count is then lowered locally, so a tag at 12 yields the title "Cats(11)".
                val index = dataList().indexOf(gallery)
                dataList().remove(gallery)
                tag.number --
                view?.onGalleryRemoved(index, "${tag.tag}(${tag.number})")
            }
        }, object : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                handleError(t)
            }
        }))
    }

}

/*
 * Shows one tag's pictures in the shared staggered list and turns user actions into
 * GalleryPresenter calls. A long press opens a menu dialog. Its delete and cover callbacks pass
 * through a confirm dialog, and recommend passes through an input dialog, before reaching the
 * presenter. After a removal the presenter calls onGalleryRemoved, which updates the adapter and
 * the activity title. The tag arrives as a fragment argument, and readArguments stores it on the
 * presenter.
 */
package com.joe.zatuji.module.gallery

import android.os.Bundle
import com.joe.zatuji.R
import com.joe.zatuji.base.staggered.BasePicListFragment
import com.joe.zatuji.base.staggered.BasePicListPresenter
import com.joe.zatuji.base.staggered.PicListView
import com.joe.zatuji.helper.DialogHelper
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.Gallery
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joe.zatuji.view.GalleryMenuDialog
import com.joe.zatuji.view.InputDialog
import com.joey.cheetah.core.utils.ResourceHelper
import com.joey.cheetah.mvp.annotation.InjectPresenter

class GalleryFragment : BasePicListFragment(), GalleryView, GalleryMenuDialog.OnMenuClickListener {


    @InjectPresenter
    private val presenter = GalleryPresenter(this)
    /**
     * Built lazily on first use. Completing it closes the dialog and passes the typed text to
     * presenter.recommend, which uses the picture stored in onRecommend.
     */
    private val recommendView: InputDialog by lazy {
        InputDialog(activity).apply { setOnCompleteListener { input, inputDialog -> inputDialog.dismiss(); presenter.recommend(input) } }
    }
    private val menuView: GalleryMenuDialog by lazy {
        GalleryMenuDialog(activity).apply { setOnMenuClickListener(this@GalleryFragment) }
    }


    /**
     * title is the tag name with its new count, e.g. "Cats(11)".
     */
    override fun onGalleryRemoved(position: Int, title: String) {
        // The presenter has already dropped the item from its list, so only the row removal is
        // signaled here.
        adapter.notifyItemRemoved(position)
        activity?.title = title
    }

    override fun readArguments(extra: Bundle) {
        presenter.tag = extra.getSerializable("tag") as FavoriteTag
    }

    /**
     * Always returns true, so the long press counts as handled.
     */
    protected fun showGalleryMenu(i: Int, item: Gallery) = menuView.show(item).let { true }

    /**
     * The cast relies on every item in this list being a Gallery, matching getItemClass.
     */
    override fun onItemLongClick(i: Int, picture: IDetailPicture) = showGalleryMenu(i, picture as Gallery)

    override fun createAdapter() = GalleryAdapter()

    override fun getItemClass() = Gallery::class.java

    override fun createPresenter(): BasePicListPresenter<PicListView> {
        // Unchecked cast from the GalleryView-typed presenter to the generic PicListView type the
        // base list fragment expects.
        return presenter as BasePicListPresenter<PicListView>
    }

    override fun onDelete(gallery: Gallery) {
        DialogHelper.showConfirmDialog(
                ResourceHelper.string(R.string.in_remove_gallery),
                ResourceHelper.string(R.string.delete_gallery_hint),
                {
                    presenter.deleteGallery(gallery)
                    true
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onFront(gallery: Gallery) {
        DialogHelper.showConfirmDialog(
                ResourceHelper.string(R.string.set_as_front),
                ResourceHelper.string(R.string.set_front_hing),
                {
                    presenter.setAsFront(gallery)
                    true
                }
        )
    }

    override fun onRecommend(gallery: Gallery) {
        recommendView.setTitleAndHint(ResourceHelper.string(R.string.recommend_reason), "")
        recommendView.show()
        recommendView.clearInput()
        // If the input dialog completes while this is still null, presenter.recommend returns
        // without doing anything.
        presenter.picture = gallery
    }

}

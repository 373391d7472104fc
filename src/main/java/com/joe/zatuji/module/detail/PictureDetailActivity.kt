/*
 * Full-screen picture viewer: a ViewPager pages through the pictures passed to showPictures, and a
 * floating action menu offers collect, share and download. Page changes go to PageTracker and the
 * presenter, and showTags, showPictures and notifyDataChanged are the view callbacks that fill or
 * refresh the screen. Share and download ask for storage permissions first and reach the presenter
 * only once they are granted. Collecting uses two lazily built dialogs: one picks an existing tag
 * and one creates a new tag, and each result is handed to the presenter.
 */
package com.joe.zatuji.module.detail

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Window
import android.view.WindowManager
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseActivity
import com.joe.zatuji.helper.ActionGuard
import com.joe.zatuji.helper.DialogHelper
import com.joe.zatuji.helper.FabAnimator
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joe.zatuji.view.ChooseTagDialog
import com.joe.zatuji.view.FavoriteTagDialog
import com.joey.cheetah.core.app.AppContext
import com.joey.cheetah.core.permission.PermissionListener
import com.joey.cheetah.core.permission.PermissionUtil
import com.joey.cheetah.core.utils.ResourceHelper
import com.joey.cheetah.mvp.annotation.InjectPresenter
import kotlinx.android.synthetic.main.activity_pic_detail.*

class PictureDetailActivity : BaseActivity(), PicDetailAdapter.OnItemActionListener,
    PictureDetailView, ChooseTagDialog.OnChooseTagListener, ChooseTagDialog.OnCreateTagListener,
    FavoriteTagDialog.OnCreateCallBack {

    // Whether the fab menu is expanded; toggleFabMenu flips it when an animation starts, not when
    // it ends.
    private var menuOpen = false
    @field:InjectPresenter
    private val presenter = PictureDetailPresenter(this)
    private val adapter by lazy { PicDetailAdapter(this).setOnItemActionListener(this) }
    // Set from the start of a fab animation until its onAnimationEnd; while set, toggleFabMenu
    // returns early, so taps during an animation cannot flip menuOpen a second time.
    private var animating = false

    private fun requestStoragePermission(share: Boolean) {
        PermissionUtil.request(AppContext.getContext(), object : PermissionListener {
            // A denied permission is dropped without feedback, so nothing is shared or downloaded.
            override fun onDenied(permission: Array<String>) {}

            override fun onGranted(permission: Array<String>) {
                if (share) {
                    presenter.sharePicture()
                } else {
                    presenter.downloadPicture()
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun toggleFabMenu() {
        if (animating) {
            return
        }
        animating = true
        // The first animate argument is the state before the toggle. For example, with menuOpen
        // false, animate(false, ...) runs and menuOpen becomes true.
        menuOpen = if (menuOpen) {
            FabAnimator.getInstance().animate(true, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }
            }, fabCollect, fabShare, fabDownload, fabClose)
            false
        } else {
            FabAnimator.getInstance().animate(false, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }
            }, fabCollect, fabShare, fabDownload, fabClose)
            true
        }
    }

    // Every loaded picture toggles the menu, so it opens or closes depending on its current state;
    // a load that arrives mid-animation is ignored.
    override fun onPictureLoaded(position: Int, picBean: IDetailPicture) {
        toggleFabMenu()
    }

    override fun showTags(tags: List<FavoriteTag>) {
        collectView.show(tags)
    }

    override fun showPictures(items: List<IDetailPicture>, position: Int) {
        adapter.setData(items)
        // The item is selected after setData so that the position exists in the adapter.
        vpDetail.setCurrentItem(position)
    }

    override fun getLayoutRes(): Int
        = R.layout.activity_pic_detail


    override fun onItemLongClicked(position: Int, item: IDetailPicture): Boolean {
        DialogHelper.showConfirmDialog(
            ResourceHelper.getString(R.string.waller_title),
            ResourceHelper.getString(R.string.waller_hint),
            {
                presenter.setWallpaper(item)
                true
            }
        )
        // Returning true consumes the long press, whatever the user chooses in the dialog.
        return true
    }

    override fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.hide()
        fabClose.setOnClickListener { toggleFabMenu() }
        fabDownload.setOnClickListener {
            // No permission is requested while ActionGuard reports blocked, so the tap is dropped.
            if (ActionGuard.isBlocked()) {
                return@setOnClickListener
            }
            requestStoragePermission(false)
        }
        fabShare.setOnClickListener {
            if (ActionGuard.isBlocked()) {
                return@setOnClickListener
            }
            requestStoragePermission(true)
        }
        fabCollect.setOnClickListener { presenter.collectPicture() }
        vpDetail.setAdapter(adapter)
        vpDetail.setPageTransformer(true, PictureSlideTransformer())
        vpDetail.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Keeps PageTracker and the presenter in step with the page that is shown.
            override fun onPageSelected(position: Int) {
                PageTracker.updatePosition(position)
                presenter.setCurrentPosition(position)
            }
        })
        vpDetail.post { }
    }

    // Built on the first showTags call and reused afterwards; this activity is both its create-tag
    // and choose-tag listener.
    private val collectView by lazy {
        ChooseTagDialog(this).setCreateTagListener(this)
            .setOnChooseTagListener(this)
    }

    override fun onChooseTag(tag: FavoriteTag, dialog: ChooseTagDialog) {
        presenter.collectToTag(tag)
    }

    private val createTagView by lazy {
        FavoriteTagDialog(this)
            .setOnCreateCallBack(this)
    }

    override fun onCreateTag(dialog: ChooseTagDialog) {
        // Opens the create dialog with no tag; the tag that gets created comes back through
        // onCreate(tag).
        createTagView.show(null)
    }

    override fun onCreate(bundle: Bundle?) {
        // requestWindowFeature has to be called before the content view is set, so the window
        // setup runs ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 去掉Activity上面的状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(bundle)
    }

    // Created tags go to the presenter; onUpdate below takes no action.
    override fun onCreate(tag: FavoriteTag) {
        presenter.createTag(tag)
    }

    override fun onUpdate(tag: FavoriteTag) {

    }
}

/*
 * Shows the favourite tab. It keeps the signed-in user's tags in a list the adapter reads, and
 * reloads that list each time the tab becomes visible and on every RefreshEvent, such as after the
 * viewer collects a picture or creates a tag. With no user signed in it shows a login prompt and
 * loads nothing.
 */
package com.joe.zatuji.module.favorite

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.event.RefreshEvent
import com.joe.zatuji.extension.load
import com.joe.zatuji.module.gallery.GalleryActivity
import com.joe.zatuji.repo.FavoriteRepository
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.list.BaseListAdapter
import com.joey.cheetah.core.list.BaseViewHolder
import com.joey.cheetah.core.list.ItemAdapter
import com.joey.cheetah.core.utils.ResGetter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.fragment_favorite.*
import kotlinx.android.synthetic.main.item_favorite_tag.*
import org.greenrobot.eventbus.Subscribe

/** The favourite tab: the signed-in user's tags, fullest first; a tap opens the tag's gallery. */
class FavoriteTagFragment : BaseFragment() {
    private val tags = mutableListOf<FavoriteTag>()
    /**
     * Built in a field initializer before any view exists. loadTags refills this same list in
     * place and then notifies the adapter.
     */
    private val adapter = ItemAdapter(tags).register(FavoriteTag::class.java, TagAdapter()).apply {
        // tags[it] is read at tap time, from the list as it is now.
        onClick = { GalleryActivity.start(requireActivity(), tags[it]) }
    }

    override fun getLayoutRes() = R.layout.fragment_favorite

    override val titleRes = R.string.tab_home_favorite
    override val subscriber = true

    override fun initViews() {
        rvTags.layoutManager = LinearLayoutManager(context)
        rvTags.adapter = adapter
    }

    /**
     * BaseFragment.onViewCreated also calls this, so the tab loads on its first show as well as
     * when it is switched back to.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadTags()
    }

    @Subscribe
    fun onRefresh(event: RefreshEvent) = loadTags()

    private fun loadTags() {
        // return showMessage(...) ends loadTags right after the prompt when no user is signed in.
        val user = UserSession.currentUser() ?: return showMessage(ResGetter.string(R.string.need_login))
        disposables.add(FavoriteRepository().getUserTags(user.objectId).subscribe({
            // Cleared only in the success callback, so the old tags stay on screen until new ones
            // arrive, and a failure keeps them.
            tags.clear()
            tags.addAll(it)
            adapter.notifyDataSetChanged()
        }, { showMessage(it.message ?: it.toString()) }))
    }

    class TagAdapter : BaseListAdapter<FavoriteTag, TagAdapter.ViewHolder>() {
        override fun getLayoutId() = R.layout.item_favorite_tag

        override fun createViewHolder(view: View) = ViewHolder(view)

        override fun convert(holder: ViewHolder, item: FavoriteTag) {
            holder.tvTag.text = item.tag
            holder.tvNumber.text = item.number.toString()
            // An empty front clears the cover, so a recycled row does not keep the previous tag's
            // image.
            if (item.front.isEmpty()) holder.ivCover.setImageDrawable(null) else holder.ivCover.load(item.front)
        }

        class ViewHolder(override val containerView: View) : BaseViewHolder<FavoriteTag>(containerView), LayoutContainer
    }
}

package com.joe.zatuji.module.discover

import android.widget.ArrayAdapter
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.repo.TagRepository
import kotlinx.android.synthetic.main.fragment_discover.*

/** The discover tab: the discover tags in their order. */
class DiscoverTagFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_discover

    override fun initViews() {
        activity?.setTitle(R.string.tab_home_discover)
        disposables.add(TagRepository().getTags().subscribe({ tags ->
            lvTags?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, tags.map { it.name })
        }, { showMessage(it.message ?: it.toString()) }))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) activity?.setTitle(R.string.tab_home_discover)
    }
}

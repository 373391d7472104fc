/*
 * Shows the Discover tab: it loads every tag once when the view is built and lists their names,
 * and a failed load shows the error as a toast.
 */
package com.joe.zatuji.module.discover

import android.widget.ArrayAdapter
import com.joe.zatuji.R
import com.joe.zatuji.base.BaseFragment
import com.joe.zatuji.repo.TagRepository
import kotlinx.android.synthetic.main.fragment_discover.*

class DiscoverTagFragment : BaseFragment() {

    override fun getLayoutRes() = R.layout.fragment_discover

    override val titleRes = R.string.tab_home_discover

    override fun initViews() {
        // lvTags uses ?. because the reply may arrive after the view is gone.
        disposables.add(TagRepository().getTags().subscribe({ tags ->
            lvTags?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, tags.map { it.name })
        }, { showMessage(it.message ?: it.toString()) }))
    }
}

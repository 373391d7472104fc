/*
 * Loads the discover tags using the same switch on ConfigKeeper.getTagOnline() as the config
 * loader: the server is tried first when online and the cache first otherwise. Each falls back to
 * the other source on error, and the results list is returned.
 */
package com.joe.zatuji.repo

import com.google.gson.reflect.TypeToken
import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.TagBean
import com.joe.zatuji.repo.bean.request.TableQueryParams
import com.joe.zatuji.storage.ConfigKeeper
import com.joey.cheetah.core.async.SchedulersHelper
import io.reactivex.Single
import io.reactivex.functions.Function

class TagRepository : BaseRepository() {
    fun getTags(): Single<List<TagBean.Tag>> {
        val type = object : TypeToken<BaseListBean<TagBean.Tag>>() {}.type
        return if (ConfigKeeper.getTagOnline()) {
            // TagResultConsumer only sees a successful server query, while TagCacheConsumer,
            // placed after the map, sees the list from either source.
            queryWhere<BaseListBean<TagBean.Tag>>("DiscoverTag", TableQueryParams(null, "order"), type).doOnSuccess(TagResultConsumer()).onErrorResumeNext(Function {
                try {
                    return@Function cachedTags()
                } catch (e: Exception) {
                    throw it
                }
            })
        } else {
            cachedTags().onErrorResumeNext(Function {
                queryWhere<BaseListBean<TagBean.Tag>>("DiscoverTag", TableQueryParams(null, "order"), type)
            })
        }.map {
            it.results
        }.doOnSuccess(TagCacheConsumer()).compose(SchedulersHelper.io_main())
    }

    private fun cachedTags(): Single<BaseListBean<TagBean.Tag>> = Single.create(CachedTagsSubscriber())
}

/*
 * RxJava pieces for the discover tags. CachedTagsSubscriber serves the cache. TagResultConsumer
 * stamps the network fetch time that ConfigKeeper.getTagOnline compares against. TagCacheConsumer
 * saves the list and sets TagBean.tagList from it.
 */
package com.joe.zatuji.repo

import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.TagBean
import com.joe.zatuji.storage.ConfigKeeper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

/** Records when the tags last came from the network. */
internal class TagResultConsumer : Consumer<BaseListBean<TagBean.Tag>> {
    override fun accept(bean: BaseListBean<TagBean.Tag>) = ConfigKeeper.markTagsFetched()
}

/** Keeps the tags shown, whichever way they came. */
internal class TagCacheConsumer : Consumer<List<TagBean.Tag>> {
    override fun accept(tags: List<TagBean.Tag>) {
        ConfigKeeper.saveTags(tags)
        // toMutableList gives TagBean.tagList its own copy rather than the list that was saved.
        TagBean.tagList = tags.toMutableList()
    }
}

/** The cached tags; none cached is an error, so callers go to the network. */
internal class CachedTagsSubscriber : SingleOnSubscribe<BaseListBean<TagBean.Tag>> {
    override fun subscribe(emitter: SingleEmitter<BaseListBean<TagBean.Tag>>) {
        // An empty cached list counts as none. The exception thrown inside subscribe reaches the
        // subscriber as onError.
        val tags = ConfigKeeper.getCachedTags()?.takeIf { it.isNotEmpty() } ?: throw IllegalStateException("没有缓存")
        emitter.onSuccess(BaseListBean<TagBean.Tag>().apply { results = tags })
    }
}

/*
 * RxJava steps for the favourite tag flows. Creating a tag sends the create reply through
 * CreateTagStep, which copies the new id onto the tag and links it to the user. CreateTagResult
 * then hands back that filled-in tag instead of the update reply. Tag and gallery lists are cached
 * in ConfigKeeper on success, and the fallbacks read them back when a request fails. When nothing
 * is cached, the original error goes on.
 */
package com.joe.zatuji.repo

import com.google.gson.reflect.TypeToken
import com.joe.zatuji.R
import com.joe.zatuji.exception.ApiResponseException
import com.joe.zatuji.repo.bean.BaseBmobBean
import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.Gallery
import com.joe.zatuji.repo.bean.Pointer
import com.joe.zatuji.repo.bean.Relation
import com.joe.zatuji.storage.ConfigKeeper
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.utils.ResourceHelper
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/** Links the just created tag to the signed-in user's tag relation. */
internal class CreateTagStep(private val tag: FavoriteTag) : Function<BaseBmobBean, SingleSource<BaseBmobBean>> {
    /**
     * objectId and createdAt are copied first, so CreateTagResult later returns a tag that already
     * carries its server id. Without a session the step fails with 401 and the need_login text,
     * and the user row is not touched.
     */
    override fun apply(created: BaseBmobBean): SingleSource<BaseBmobBean> {
        tag.objectId = created.objectId
        tag.createdAt = created.createdAt
        val user = UserSession.currentUser()
            ?: return Single.error(ApiResponseException(401, ResourceHelper.getString(R.string.need_login)))
        // The update body is {"tag": Relation}, with op AddRelation and a single Pointer to the
        // new FavoriteTag row.
        val relation = Relation().apply {
            add()
            objects.add(Pointer("FavoriteTag", created.objectId))
        }
        return BaseRepository().update("_User", user.objectId, mapOf("tag" to relation))
    }
}

internal class CreateTagResult(private val tag: FavoriteTag) : Function<BaseBmobBean, BaseBmobBean> {
    override fun apply(linked: BaseBmobBean): BaseBmobBean = tag
}

internal class FavoriteTagsMapper : Function<BaseListBean<FavoriteTag>, List<FavoriteTag>> {
    override fun apply(bean: BaseListBean<FavoriteTag>): List<FavoriteTag> = bean.results
}

/**
 * Keys the cached tags by the signed-in user's objectId, so each account on the device keeps its
 * own list.
 */
private fun userTagsKey() = "favorite_tags_" + UserSession.currentUser()?.objectId

/** On a failed request, the signed-in user's tags as last cached. */
internal class FavoriteTagsFallback : Function<Throwable, SingleSource<List<FavoriteTag>>> {
    override fun apply(t: Throwable): SingleSource<List<FavoriteTag>> =
        ConfigKeeper.read<List<FavoriteTag>>(userTagsKey(), object : TypeToken<List<FavoriteTag>>() {}.type)
            ?.let { Single.just(it) } ?: Single.error(t)
}

internal class FavoriteTagsCacheConsumer : Consumer<List<FavoriteTag>> {
    override fun accept(tags: List<FavoriteTag>) = ConfigKeeper.save(userTagsKey(), tags)
}

private fun cachedGalleries(tagId: String) = ConfigKeeper.read<List<Gallery>>("tag_galleries_$tagId", object : TypeToken<List<Gallery>>() {}.type)

/** On a failed request, the first [limit] pictures cached for the tag. */
internal class TagGalleriesFallback(private val limit: Int, private val tagId: String) : Function<Throwable, SingleSource<List<Gallery>>> {
    // take(limit) keeps the fallback no longer than asked: with 22 pictures cached and a limit of
    // 20, 20 come back.
    override fun apply(t: Throwable): SingleSource<List<Gallery>> = cachedGalleries(tagId)?.let { Single.just(it.take(limit)) } ?: Single.error(t)
}

/** Adds the pictures loaded to those cached for the tag. */
internal class TagGalleriesCacheConsumer(private val tagId: String) : Consumer<List<Gallery>> {
    override fun accept(galleries: List<Gallery>) {
        val cached = cachedGalleries(tagId) ?: emptyList()
        // Pictures whose objectId is already cached are dropped, and new ones are appended after
        // the cached ones. For example, cached [a, b] plus loaded [b, c] saves [a, b, c].
        ConfigKeeper.save("tag_galleries_$tagId", cached + galleries.filter { new -> cached.none { it.objectId == new.objectId } })
    }
}

/*
 * Reads and writes a user's favorite tags and the saved images in them through BaseRepository's
 * create, update, delete and queryWhere calls on the FavoriteTag and MyFavorite tables. Tags link
 * to images through their img relation and to users through the _User tag relation. Adding or
 * removing an image changes that relation and the tag's number counter in one updateTag call. Both
 * list reads hand any error to their fallback object, and the cache consumer then gets whichever
 * list results.
 */
package com.joe.zatuji.repo

import com.google.gson.reflect.TypeToken
import com.joe.zatuji.repo.bean.BaseBmobBean
import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.FavoriteTag
import com.joe.zatuji.repo.bean.Gallery
import com.joe.zatuji.repo.bean.Pointer
import com.joe.zatuji.repo.bean.Related
import com.joe.zatuji.repo.bean.Relation
import com.joe.zatuji.repo.bean.request.GalleryMD5QueryParams
import com.joe.zatuji.repo.bean.request.GalleryQueryParams
import com.joe.zatuji.repo.bean.request.IQueryParams
import com.joe.zatuji.repo.bean.request.RelationQueryParams
import com.joe.zatuji.repo.bean.request.TableQueryParams
import com.joe.zatuji.repo.bean.request.TagUpdateParams
import io.reactivex.Single

class FavoriteRepository : BaseRepository() {
    fun createTag(tag: FavoriteTag): Single<BaseBmobBean> {
        // The tag row is created first, then CreateTagStep runs on the created result and
        // CreateTagResult maps the final value; both are given the original tag.
        return create("FavoriteTag", tag).flatMap(CreateTagStep(tag)).map(CreateTagResult(tag))
    }

    fun addGalleryToTag(tag: FavoriteTag, img: Gallery): Single<BaseBmobBean> {
        val type = object : TypeToken<BaseListBean<Gallery>>() {}.type
        // Image URLs that contain "&" are matched by md5 instead of by URL, and findGalleriesInTag
        // makes the same choice.
        val params: IQueryParams = if (img.img_url.contains("&")) {
            GalleryMD5QueryParams(null, img.md5)
        } else {
            GalleryQueryParams(null, img.img_url)
        }
        // The first existing MyFavorite row for this image is reused, and a row is only created
        // when the query returns none, so a second add finds the earlier row instead of creating a
        // duplicate.
        return queryWhere<BaseListBean<Gallery>>("MyFavorite", TableQueryParams(params), type).flatMap {
            if (it.results.size > 0) {
                Single.just(it.results[0])
            } else {
                create("MyFavorite", img)
            }
        }.flatMap {
            val relation = Relation().apply {
                add()
                objects.add(Pointer("MyFavorite", it.objectId))
            }
            // The count comes from the caller's tag object, so number 4 is written as 5, and a
            // stale tag object writes a stale count.
            val updateNumber = tag.number + 1
            updateTag(tag.objectId, TagUpdateParams(number = updateNumber, img = relation))
        }
    }

    fun removeGalleryFromTag(tag: FavoriteTag, imgId: String): Single<BaseBmobBean> {
        val img = Relation().apply {
            remove()
            objects.add(Pointer("MyFavorite", imgId))
        }
        val updateParams = TagUpdateParams(img = img).apply {
            // number is only set when the result stays non-negative: 1 becomes 0 and clears front
            // to an empty string, while 0 leaves number out of the update.
            if (tag.number - 1 >= 0) {
                number = tag.number - 1
                if ((tag.number - 1) == 0) {
                    front = ""
                }
            }
        }
        return updateTag(tag.objectId, updateParams)
    }

    fun getUserTags(userId: String): Single<List<FavoriteTag>> {
        val type = object : TypeToken<BaseListBean<FavoriteTag>>() {}.type
        val params = RelationQueryParams(Related(Pointer("_User", userId), "tag"))
        // The cache consumer comes after the fallback, so it also gets the fallback list.
        return queryWhere<BaseListBean<FavoriteTag>>("FavoriteTag", TableQueryParams(params, "-number"), type).map(FavoriteTagsMapper())
                .onErrorResumeNext(FavoriteTagsFallback())
                .doOnSuccess(FavoriteTagsCacheConsumer())
    }

    fun getTagGalleries(tagId: String, skip: Int, limit: Int): Single<List<Gallery>> {
        val params = RelationQueryParams(Related(Pointer("FavoriteTag", tagId), "img"))
        val type = object : TypeToken<BaseListBean<Gallery>>() {}.type
        return queryWhere<BaseListBean<Gallery>>("MyFavorite", TableQueryParams(params, "-updatedAt", limit, skip), type).map {
            it.results
        }.onErrorResumeNext(TagGalleriesFallback(limit, tagId)).doOnSuccess(TagGalleriesCacheConsumer(tagId))
    }

    fun updateTag(objectId: String, tag: TagUpdateParams): Single<BaseBmobBean> {
        return update("FavoriteTag", objectId, tag)
    }

    fun updateTagCover(tagId: String, url: String): Single<BaseBmobBean> {
        return updateTag(tagId, TagUpdateParams(front = url))
    }

    fun deleteTag(tag: FavoriteTag): Single<Boolean> {
        return delete("FavoriteTag", tag.objectId)
    }

    fun findGalleriesInTag(tag: FavoriteTag, img: Gallery): Single<List<Gallery>> {
        val type = object : TypeToken<BaseListBean<Gallery>>() {}.type
        val pointer = Pointer("FavoriteTag", tag.objectId)
        val related = Related(pointer, "img")
        val params: IQueryParams = if (img.img_url.contains("&")) {
            GalleryMD5QueryParams(related, img.md5)
        } else {
            GalleryQueryParams(related, img.img_url)
        }
        return queryWhere<BaseListBean<Gallery>>("MyFavorite", params, type).map { it.results }
    }

    companion object
}

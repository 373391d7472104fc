/*
 * Reads and writes the Recommend table. Loading pages goes through queryWhere and unwraps the list
 * reply. Recommending builds RecommendParams from the picture and the session user, then posts it
 * with create.
 */
package com.joe.zatuji.repo

import com.google.gson.reflect.TypeToken
import com.joe.zatuji.R
import com.joe.zatuji.exception.ApiResponseException
import com.joe.zatuji.repo.bean.BaseBmobBean
import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.IDetailPicture
import com.joe.zatuji.repo.bean.Recommend
import com.joe.zatuji.repo.bean.request.RecommendParams
import com.joe.zatuji.repo.bean.request.TableQueryParams
import com.joe.zatuji.storage.UserSession
import com.joey.cheetah.core.utils.ResourceHelper
import io.reactivex.Single

class RecommendRepo : BaseRepository() {
    /** Newest first, [size] rows from offset [from]. */
    fun loadRecommends(from: Int, size: Int): Single<List<Recommend>> {
        val type = object : TypeToken<BaseListBean<Recommend>>() {}.type
        // The params pass no where filter, order "-createdAt", size as the limit and from as the
        // skip. So from 20 with size 20 gives the second page.
        return queryWhere<BaseListBean<Recommend>>("Recommend", TableQueryParams(null, "-createdAt", size, from), type).map { it.results }
    }

    /** Recommends [picture] in the signed-in user's name; the reason goes in img_desc. */
    fun recommend(picture: IDetailPicture, reason: String): Single<BaseBmobBean> {
        val user = UserSession.currentUser()
            ?: return Single.error(ApiResponseException(401, ResourceHelper.getString(R.string.need_login)))
        // The author name falls back to username when nick is null.
        return create("Recommend", RecommendParams(picture.picUrl, picture.picType, picture.picWidth, picture.picHeight,
            user.objectId, user.nick ?: user.username, reason, user.avatar, user.email))
    }
}

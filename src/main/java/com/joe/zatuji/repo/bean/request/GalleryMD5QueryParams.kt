/*
 * Builds a fixed query that matches records by md5, optionally limited by a $relatedTo relation,
 * and serializes itself as the where JSON, with no paging.
 */
package com.joe.zatuji.repo.bean.request

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.joe.zatuji.helper.GsonHelper
import com.joe.zatuji.repo.bean.Related

data class GalleryMD5QueryParams(@SerializedName("\$relatedTo") val relate: Related?, @SerializedName("md5") val md5: String) : IQueryParams {
    override fun limit() = -1

    override fun order() = "-updatedAt"

    override fun skip(): Int = 0

    override fun hasLimit() = false

    /**
     * Gson serializes this instance, so the where object's keys come from the SerializedName
     * annotations: $relatedTo and md5.
     */
    override fun whereJson(): JsonElement = GsonHelper.toJsonObject(this)
}

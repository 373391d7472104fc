/*
 * Queries the rows related to another row. Serializing this object with GsonHelper gives
 * {"$relatedTo": {"object": pointer, "key": key}}, which becomes the where clause as it stands.
 */
package com.joe.zatuji.repo.bean.request

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.joe.zatuji.helper.GsonHelper
import com.joe.zatuji.repo.bean.Related

/** The rows in a relation of another row, serialized whole as the where clause. */
data class RelationQueryParams(@SerializedName("\$relatedTo") val relate: Related) : IQueryParams {
    override fun limit() = -1

    override fun order() = "-updatedAt"

    override fun skip(): Int = 0

    override fun hasLimit() = false

    override fun whereJson(): JsonElement = GsonHelper.toJsonObject(this)
}

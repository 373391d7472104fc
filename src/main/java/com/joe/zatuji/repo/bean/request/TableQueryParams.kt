/*
 * Builds a general query whose where clause comes from any object serialized by GsonHelper, and a
 * null where becomes an empty JsonObject. Paging applies only when both limit and skip are set.
 */
package com.joe.zatuji.repo.bean.request

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.joe.zatuji.helper.GsonHelper

data class TableQueryParams(val where: Any?, val order: String = "updatedAt", val limit: Int = -1, val skip: Int = -1) : IQueryParams {
    override fun limit() = limit

    override fun order() = order

    override fun skip() = skip

    /**
     * Both default to -1. For example, limit 20 with skip left at -1 gives false, while limit 20
     * with skip 0 gives true.
     */
    override fun hasLimit() = limit != -1 && skip != -1

    override fun whereJson(): JsonElement = if (where == null) GsonHelper.toJsonObject(JsonObject()) else GsonHelper.toJsonObject(where)
}

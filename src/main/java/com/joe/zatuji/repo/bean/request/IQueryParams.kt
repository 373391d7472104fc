/*
 * What queryWhere needs from a query: the where JSON, the order, and paging, which is applied only
 * when hasLimit is true.
 */
package com.joe.zatuji.repo.bean.request

import com.google.gson.JsonElement

interface IQueryParams {
    fun limit(): Int
    fun order(): String
    fun skip(): Int
    fun hasLimit(): Boolean
    fun whereJson(): JsonElement
}

package com.joe.zatuji.repo.bean.request

import com.google.gson.JsonElement

/** One query of a table: its where clause, order and paging. */
interface IQueryParams {
    fun limit(): Int
    fun order(): String
    fun skip(): Int
    fun hasLimit(): Boolean
    fun whereJson(): JsonElement
}

/*
 * Holds a partial tag update in which every field is a nullable var that defaults to null, so
 * callers set only the fields they mean to change.
 */
package com.joe.zatuji.repo.bean.request

import com.google.gson.annotations.SerializedName
import com.joe.zatuji.repo.bean.Relation

/**
 * Because the fields are vars, they can be set after construction, for example
 * TagUpdateParams().apply { publish = true }, and the rest stay null.
 */
data class TagUpdateParams(@SerializedName("is_lock") var isLock: Boolean? = null,
                           @SerializedName("publish") var publish: Boolean? = null,
                           @SerializedName("tag") var tag: String? = null,
                           @SerializedName("front") var front: String? = null,
                           @SerializedName("number") var number: Int? = null,
                           @SerializedName("img") var img: Relation? = null,
                           @SerializedName("pwd") var pwd: String? = null)

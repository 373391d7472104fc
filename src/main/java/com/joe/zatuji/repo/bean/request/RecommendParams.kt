/*
 * Holds one image recommendation's fields and maps them to snake_case JSON keys through Gson
 * annotations. It declares no methods.
 */
package com.joe.zatuji.repo.bean.request

import com.google.gson.annotations.SerializedName

/**
 * img_desc, user_avatar and user_email may be null. show defaults to true when a constructor call
 * leaves it out.
 */
data class RecommendParams(
        @SerializedName("img_url") val img: String,
        @SerializedName("img_type") val type: String,
        @SerializedName("img_width") val width: Int,
        @SerializedName("img_height") val height: Int,
        @SerializedName("user_id") val userId: String,
        @SerializedName("user_nick") val userNick: String,
        @SerializedName("img_desc") val img_desc: String?,
        @SerializedName("user_avatar") val userAvatar: String?,
        @SerializedName("user_email") val userEmail: String?,
        @SerializedName("show") val show: Boolean = true)

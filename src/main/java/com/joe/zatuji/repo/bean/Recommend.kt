/*
 * Wraps one recommended picture read through the SerializedName keys and serves it through
 * IDetailPicture with the same accessors as Gallery. Unlike Gallery, it flags itself as a
 * recommendation and returns the poster's nick. The trailing fields, avatar, like and dislike
 * counts, thumb and email, default to empty or zero when not supplied.
 */
package com.joe.zatuji.repo.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 推荐专用
 */
data class Recommend(@SerializedName("img_url")
                     val img: String,
                     @SerializedName("img_type")
                     val type: String,
                     @SerializedName("img_width")
                     val width: Int,
                     @SerializedName("img_height")
                     val height: Int,
                     @SerializedName("user_id")
                     val userId: String,
                     @SerializedName("user_nick")
                     val userNick: String,
                     @SerializedName("img_desc")
                     val imgDesc: String,
                     @SerializedName("user_avatar")
                     val userAvatar: String = "",
                     @SerializedName("like")
                     val like: Int = 0,
                     @SerializedName("diss")
                     val dislike: Int = 0,
                     @SerializedName("thumb")
                     val thumb: String = "",
                     @SerializedName("user_email")
                     val userEmail: String = ""
) : IDetailPicture {
    override fun getPicUrl(): String {
        return img
    }

    override fun getPicWidth(): Int {
        return width
    }

    override fun getPicHeight(): Int {
        return height
    }

    override fun getPicDesc(): String {
        return imgDesc
    }

    override fun getPicType(): String {
        return type
    }

    /**
     * Returns false for both a missing and an empty type; the null check stays even though the
     * declared type is non-null.
     */
    override fun isGif(): Boolean {
        // Gson may leave the type unset
        return type != null && type.contains("gif")
    }

    override fun getPicThumb(): String {
        // Same fallback as Gallery: an empty thumb, which is the default, yields the full image
        // url.
        return if (TextUtils.isEmpty(thumb)) img else thumb
    }

    override fun isRecommend(): Boolean {
        // Distinguishes this class from Gallery, which returns false here.
        return true
    }

    override fun userNick(): String {
        return userNick
    }
}

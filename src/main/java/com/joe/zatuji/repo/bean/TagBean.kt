/*
 * Keeps the shared list of request tags and the integer codes for their request types. The list
 * starts with a single entry of the COLLECTIONS type, and assigning an empty list leaves the
 * current one in place.
 */
package com.joe.zatuji.repo.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 类似于请求的接口类型
 */
object TagBean {
    var PHOTOS: Int = 0
    var COLLECTION_PHOTOS: Int = 1
    var COLLECTIONS: Int = 2
    var HUABAN: Int = 3
    var tagList: MutableList<Tag> = mutableListOf(Tag("UnSplash", "collections", COLLECTIONS))
        set(value) {
            if (value.isEmpty())
                // Silently keeps the current list; the caller gets no signal.
                return
            field = value
        }

    @Parcelize
    data class Tag(@SerializedName("name")
                   var name: String,

                   @SerializedName("request_name")
                   var requestName: String,

                   @SerializedName("type")
                   var type: Int = 0,

                   @SerializedName("version")
                   var version: Int = 0) : Parcelable
}

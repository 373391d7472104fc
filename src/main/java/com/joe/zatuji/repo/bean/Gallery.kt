/*
 * Holds one picture's fields and serves them through IDetailPicture. Assigning img_url recomputes
 * md5 from it, and the thumbnail falls back to img_url when thumb is empty.
 */
package com.joe.zatuji.repo.bean

import android.text.TextUtils
import com.joey.cheetah.core.utils.Md5Util

/**
 * 图片信息表，存储在Bmob上
 */
class Gallery : BaseBmobBean(), IDetailPicture {

    var height: Int = 0
    var width: Int = 0

    var img_url: String = ""
        set(value) {
            field = value
            // Keeps md5 derived from the latest url, though md5 also has its own public setter.
            md5 = Md5Util.toMd5(value)
        }

    var desc: String = ""
    var thumb: String = ""


    var type: String = ""
    var md5: String = ""

    override fun getPicUrl(): String {
        return img_url
    }


    override fun getPicWidth(): Int {
        return width
    }

    override fun getPicHeight(): Int {
        return height
    }

    override fun getPicDesc(): String {
        return desc
    }

    override fun getPicType(): String {
        return type
    }

    override fun isGif(): Boolean {
        // Case-sensitive substring match on type, so an empty type gives false.
        return type.contains("gif")
    }

    override fun getPicThumb(): String {
        return if (TextUtils.isEmpty(thumb)) img_url else thumb
    }

    override fun isRecommend(): Boolean {
        return false
    }

    override fun userNick(): String {
        return ""
    }
}

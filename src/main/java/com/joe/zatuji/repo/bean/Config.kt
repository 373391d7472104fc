package com.joe.zatuji.repo.bean

import com.google.gson.annotations.SerializedName
import com.joe.zatuji.R
import com.joey.cheetah.core.utils.ResGetter

/**
 * Configuration bean
 */
data class Config(@SerializedName("tag_interval")
                  var tagInterval: Int = 1,

                  @SerializedName("version")
                  var version: Int = 1,

                  @SerializedName("copy_right")
                  var copyRight: String = ResGetter.string(R.string.copyright_hint),

                  @SerializedName("huaban_host")
                  var huabanHost: String = "http://api.huabanpro.com/",

                  @SerializedName("thumbnail_size")
                  var thumbnail: Float = 0.4f)

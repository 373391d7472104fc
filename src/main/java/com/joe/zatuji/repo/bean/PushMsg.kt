/*
 * A push's title and content, Parcelable so it can travel in an Intent or Bundle.
 */
package com.joe.zatuji.repo.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PushMsg(var title: String = "", var content: String = "") : Parcelable

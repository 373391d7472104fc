/*
 * Holds shared Gson instances. gson reads and writes every field, while bodyGson writes request
 * bodies without the fields declared on BaseBmobBean.
 */
package com.joe.zatuji.helper

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.joe.zatuji.repo.bean.BaseBmobBean
import java.lang.reflect.Type

object GsonHelper {
    val gson = Gson()

    /** Leaves out the fields the backend keeps (objectId, createdAt, updatedAt) when a bean is sent. */
    val bodyGson: Gson = GsonBuilder().addSerializationExclusionStrategy(object : ExclusionStrategy {
        // Matches on the declaring class, so only fields declared in BaseBmobBean itself are
        // dropped, whatever their names. Reading is not affected, so replies still fill these
        // fields.
        override fun shouldSkipField(f: FieldAttributes) = f.declaringClass == BaseBmobBean::class.java
        override fun shouldSkipClass(clazz: Class<*>) = false
    }).create()

    fun toJsonObject(any: Any): JsonElement = gson.toJsonTree(any)

    fun toJson(any: Any): String = gson.toJson(any)

    fun <T> fromJson(json: String?, type: Class<T>): T = gson.fromJson(json, type)

    /**
     * The Type overload handles generic targets, such as a TypeToken's type for a list of beans.
     */
    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)
}

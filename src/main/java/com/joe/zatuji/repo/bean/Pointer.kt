/*
 * Bmob's special JSON values. Pointer serializes as __type "Pointer" with className and objectId.
 * Related wraps a pointer as the object of a relatedTo query. Relation carries __op AddRelation or
 * RemoveRelation, with the pointers to add or remove.
 */
package com.joe.zatuji.repo.bean

import com.google.gson.annotations.SerializedName

class Pointer(val className: String, val objectId: String) {
    @SerializedName("__type")
    val type = "Pointer"
}

/** The relation [key] of the row [obj]. */
class Related(@SerializedName("object") val obj: Pointer, val key: String)

/** Adds or removes rows of a relation field. */
class Relation {
    @SerializedName("__op")
    var op = ""
    val objects = mutableListOf<Pointer>()

    fun add() {
        op = "AddRelation"
    }

    fun remove() {
        op = "RemoveRelation"
    }
}

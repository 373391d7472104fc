package com.joe.zatuji.repo.bean

import java.io.Serializable

/** The fields the backend keeps on every row. */
open class BaseBmobBean : Serializable {
    var objectId: String = ""
    var createdAt: String = ""
    var updatedAt: String = ""
}

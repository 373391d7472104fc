/*
 * The fields Bmob sets on every row, shared by the reply beans and entities; they stay empty until
 * a reply fills them.
 */
package com.joe.zatuji.repo.bean

import java.io.Serializable

open class BaseBmobBean : Serializable {
    var objectId: String = ""
    var createdAt: String = ""
    var updatedAt: String = ""
}

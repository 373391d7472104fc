/*
 * The rows of a Bmob list reply, found under results.
 */
package com.joe.zatuji.repo.bean

class BaseListBean<T> {
    var results: List<T> = emptyList()
}

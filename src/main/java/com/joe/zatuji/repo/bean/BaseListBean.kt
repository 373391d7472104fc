package com.joe.zatuji.repo.bean

/** The backend's answer to a query. */
class BaseListBean<T> {
    var results: List<T> = emptyList()
}

package com.joe.zatuji.repo.bean

/** The photo-search service's answer. */
class PictureSearchResult(val total: Int = 0, val results: List<Picture> = emptyList())

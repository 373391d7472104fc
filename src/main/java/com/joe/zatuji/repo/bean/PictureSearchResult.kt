/*
 * One page of a search reply: the total hit count and the photos on this page.
 */
package com.joe.zatuji.repo.bean

class PictureSearchResult(val total: Int = 0, val results: List<Picture> = emptyList())

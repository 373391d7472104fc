/*
 * A photo as the search service returns it, adapted to IDetailPicture. urls and user are nested
 * objects that may be absent, so the getters fall back to empty strings, and the thumbnail falls
 * back to the regular url.
 */
package com.joe.zatuji.repo.bean

class Picture : IDetailPicture {
    var id = ""
    var width = 0
    var height = 0
    var description: String? = null
    var urls: Urls? = null
    var user: Author? = null

    class Urls(val regular: String = "", val small: String = "")

    class Author(val name: String = "")

    override fun getPicUrl() = urls?.regular ?: ""

    override fun getPicWidth() = width

    override fun getPicHeight() = height

    override fun getPicDesc() = description ?: ""

    override fun getPicType() = "image/jpeg"

    override fun isGif() = false

    override fun getPicThumb() = urls?.small ?: getPicUrl()

    override fun isRecommend() = false

    override fun userNick() = user?.name ?: ""
}

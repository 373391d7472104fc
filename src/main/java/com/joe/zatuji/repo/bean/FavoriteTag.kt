package com.joe.zatuji.repo.bean

/** A user's tag (gallery) of collected pictures; number counts them, front is the cover's url. */
class FavoriteTag(var tag: String = "", var number: Int = 0, var front: String = "") : BaseBmobBean()

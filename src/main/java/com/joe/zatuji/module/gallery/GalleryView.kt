/*
 * Describes a tag's gallery list, which can also drop a row when a picture leaves the tag.
 */
package com.joe.zatuji.module.gallery

import com.joe.zatuji.base.staggered.PicListView

interface GalleryView : PicListView {
    /** Row [position] left the tag; [title] is the new title, e.g. "Cats(11)". */
    fun onGalleryRemoved(position: Int, title: String)
}

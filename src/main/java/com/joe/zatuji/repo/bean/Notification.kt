/*
 * A Bmob row carrying a title and a content text.
 */
package com.joe.zatuji.repo.bean

class Notification(var title: String = "", var content: String = "") : BaseBmobBean()

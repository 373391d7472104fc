/*
 * Checks the whole text against an email pattern; null never matches.
 */
package com.joe.zatuji.helper

object Validator {
    private val email = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")

    fun isEmail(text: String?) = text != null && email.matches(text)
}

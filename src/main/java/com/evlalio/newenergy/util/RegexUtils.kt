package com.evlalio.newenergy.util

object RegexUtils {
    private val MOBILE_SIMPLE = Regex("^1\\d{10}$")

    /** An 11-digit number starting with 1. */
    @JvmStatic
    fun isMobileSimple(input: CharSequence?): Boolean =
        input != null && MOBILE_SIMPLE.matches(input)
}

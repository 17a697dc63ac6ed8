package com.evlalio.newenergy.util

object ListUtils {
    /** A shuffled copy of [list]; the list itself is left as it was. */
    @JvmStatic
    fun <T> shuffle(list: List<T>): ArrayList<T> {
        val copy = ArrayList(list)
        copy.shuffle()
        return copy
    }
}

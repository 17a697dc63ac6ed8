package com.evlalio.newenergy.ui.glod.entity

/**
 * Today's state of the daily gold tasks: true once done today.
 */
data class DayTaskEntity(
    val daySign: Boolean = false,
    val readInfo: Boolean = false,
    val readMatch: Boolean = false,
    val readComment: Boolean = false
)

package com.evlalio.newenergy.ui.glod.entity

/**
 * State of the one-time (new-hand) gold tasks: true once done.
 */
data class NewHandEntity(
    val firstLogin: Boolean = false,
    val updateNickName: Boolean = false,
    val followUser: Boolean = false
)

/*
 * Holds one reply's text summary, author details and release date.
 */
package com.evlalio.newenergy.ui.qa.entity

data class QaDetailReplyEntity(
    var contentShorter: String?,
    var authorLogo: String?,
    var releaseDate: String?,
    var authorName: String?
)

/*
 * Carries one question's identifiers, text summary, author details and counters as nullable
 * strings, and writes them into a Parcel so the item can pass between Android components.
 */
package com.evlalio.newenergy.ui.qa.entity

import android.os.Parcel
import android.os.Parcelable

data class QaEntity(var id: String?,//问答ID
                    var pid: String?,
                    var title: String?,//标题
                    var contentShorter: String?,//内容摘要
                    var releaseDate: String?,//发表于
                    var authorLogo: String?,//作者头像
                    var authorName: String?,//作者名字
                    var clickNum: String?,//点击量
                    var commentNum: String?,//评论量
                    var authorId: String?//作者ID
) : Parcelable {
    /**
     * Reads the ten strings in the exact order writeToParcel writes them; reordering either side
     * would shift every field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Null fields are written as null strings and come back as null when read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(pid)
        parcel.writeString(title)
        parcel.writeString(contentShorter)
        parcel.writeString(releaseDate)
        parcel.writeString(authorLogo)
        parcel.writeString(authorName)
        parcel.writeString(clickNum)
        parcel.writeString(commentNum)
        parcel.writeString(authorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that static field to rebuild instances; newArray
     * returns an array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<QaEntity> {
        override fun createFromParcel(parcel: Parcel): QaEntity {
            return QaEntity(parcel)
        }

        override fun newArray(size: Int): Array<QaEntity?> {
            return arrayOfNulls(size)
        }
    }
}

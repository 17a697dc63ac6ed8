/*
 * Holds one recommended article's ids, title, image, release date and author fields plus a list
 * item type. It is written to a Parcel and rebuilt from one field by field.
 */
package com.evlalio.newenergy.ui.home.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @description 名人推荐页面文章实体类
 */
data class CommendDataEntity(
    //文章id
    var id: String?,
    //栏目id
    var columnId: String?,
    //文章标题
    var title: String?,
    //文章图片
    var firstImg: String?,
    //发布时间
    var releaseDate: String?,
    //作者id
    var authorId: String?,
    //作者头像
    var authorLogo: String?,
    //作者名称
    var authorName: String?,
    //类型
    override val itemType: Int
):MultiItemEntity,Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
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
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(columnId)
        parcel.writeString(title)
        parcel.writeString(firstImg)
        parcel.writeString(releaseDate)
        parcel.writeString(authorId)
        parcel.writeString(authorLogo)
        parcel.writeString(authorName)
        parcel.writeInt(itemType)
    }

    /**
     * Returns 0 because only strings and an int are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * It is named CREATOR as the Parcelable contract requires, and createFromParcel delegates to
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<CommendDataEntity> {
        override fun createFromParcel(parcel: Parcel): CommendDataEntity {
            return CommendDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommendDataEntity?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Binds article rows in one of two layouts, chosen by item type, and greys the titles of articles
 * already viewed. A full bind sets title, author, date, image and title colour. A bind with
 * payloads only recolours the title, so marking a row as viewed does not reload its image. Items
 * that are not CommendDataEntity are skipped by both binds.
 */
package com.evlalio.newenergy.ui.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evlalio.newenergy.R
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.util.GlideUtils
import com.evlalio.newenergy.util.Utils

/**
 * 推荐/新闻列表：类型12为小图条目，类型14为大图条目
 */
class CommendAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(), LoadMoreModule {

    /** 已浏览文章的id，标题以灰色显示 */
    val listHistory = HashMap<String?, String?>()

    init {
        // The item's itemType picks the layout it is inflated with.
        addItemType(12, R.layout.listitem_commend_content)
        addItemType(14, R.layout.listitem_commend_content_2)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (item !is CommendDataEntity) return
        // Null title or author is bound as empty text.
        holder.setText(R.id.tv_title, item.title ?: "")
        holder.setText(R.id.tv_author, item.authorName ?: "")
        // releaseDate goes through Utils.formatDate before display.
        holder.setText(R.id.tv_date, Utils.formatDate(item.releaseDate))
        GlideUtils.loadImage(holder.getView<ImageView>(R.id.iv_pic), item.firstImg)
        setTitleColor(holder, item)
    }

    /**
     * The "1" payload only marks the row as viewed, so only the title colour is redrawn.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, payloads: List<Any>) {
        // The payload's value is never read: any payload bind only redraws the title colour.
        if (item !is CommendDataEntity) return
        setTitleColor(holder, item)
    }

    private fun setTitleColor(holder: BaseViewHolder, item: CommendDataEntity) {
        // A row is grey when listHistory contains its id. HashMap accepts null keys, so once one
        // null id is stored, every row with a null id turns grey.
        holder.setTextColor(
            R.id.tv_title,
            Utils.getColor(if (listHistory.containsKey(item.id)) R.color.text_gray else R.color.black)
        )
    }
}

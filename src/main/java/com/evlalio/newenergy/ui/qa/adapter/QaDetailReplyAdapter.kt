/*
 * Shows the replies to a question, binding each QaDetailReplyEntity to its row layout, with
 * load-more paging.
 */
package com.evlalio.newenergy.ui.qa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ListitemQaDetailReplyBinding
import com.evlalio.newenergy.ui.qa.entity.QaDetailReplyEntity

class QaDetailReplyAdapter : BaseQuickAdapter<QaDetailReplyEntity, BaseDataBindingHolder<ListitemQaDetailReplyBinding>>(R.layout.listitem_qa_detail_reply),
        LoadMoreModule {
    override fun convert(holder: BaseDataBindingHolder<ListitemQaDetailReplyBinding>, item: QaDetailReplyEntity) {
        // If the holder has no binding, both safe calls do nothing and the row is left unbound.
        holder.dataBinding?.entity = item
        holder.dataBinding?.executePendingBindings()
    }
}

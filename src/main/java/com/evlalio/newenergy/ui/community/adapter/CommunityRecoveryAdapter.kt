/*
 * Shows reply entities as list rows through data binding, and takes its load-more behaviour from
 * the library module.
 */
package com.evlalio.newenergy.ui.community.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ListitemCommunityRecoveryBinding
import com.evlalio.newenergy.ui.qa.entity.QaDetailReplyEntity

/**
 * 文章评论列表，每条回复通过data binding显示，LoadMoreModule用于加载更多
 */
class CommunityRecoveryAdapter :
    BaseQuickAdapter<QaDetailReplyEntity, BaseDataBindingHolder<ListitemCommunityRecoveryBinding>>(R.layout.listitem_community_recovery),
    LoadMoreModule {
    /**
     * dataBinding is used through safe calls, so a holder without a binding leaves the row
     * unbound.
     */
    override fun convert(holder: BaseDataBindingHolder<ListitemCommunityRecoveryBinding>, item: QaDetailReplyEntity) {
        holder.dataBinding?.entity = item
        // Applies the new entity at once rather than on the next frame, so a recycled row never
        // briefly shows the previous reply.
        holder.dataBinding?.executePendingBindings()
    }
}

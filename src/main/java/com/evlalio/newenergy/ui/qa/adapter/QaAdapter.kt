/*
 * Binds each QaEntity to a question row through data binding, with load-more paging from
 * LoadMoreModule.
 */
package com.evlalio.newenergy.ui.qa.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ListitemQaBinding
import com.evlalio.newenergy.ui.qa.entity.QaEntity

class QaAdapter : BaseQuickAdapter<QaEntity, BaseDataBindingHolder<ListitemQaBinding>>(R.layout.listitem_qa),
        LoadMoreModule {
    override fun convert(holder: BaseDataBindingHolder<ListitemQaBinding>, item: QaEntity) {
        holder.dataBinding?.entity = item
        // Binding immediately keeps a recycled row from briefly showing its previous item.
        holder.dataBinding?.executePendingBindings()
    }
}

package com.evlalio.newenergy.ui.shop.view

import android.os.Bundle
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.FragmentShopBinding
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 描述　:商城栏目页，显示栏目标题
 */
class ShopFragment : BaseVmDbFragment<BaseViewModel, FragmentShopBinding>() {

    private var title: String? = null
    private var column: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
            column = it.getString("column")
        }
    }

    override fun layoutId(): Int = R.layout.fragment_shop

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.tvTitle.text = title
    }

    override fun lazyLoadData() {
    }

    override fun createObserver() {
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, column: String) =
            ShopFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("column", column)
                }
            }
    }
}

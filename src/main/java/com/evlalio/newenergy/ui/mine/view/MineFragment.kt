/*
 * Each of the five overridden hooks has an empty body. The page therefore shows only its inflated
 * layout, never reads MineViewModel and ignores loading requests.
 */
package com.evlalio.newenergy.ui.mine.view

import android.os.Bundle
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.FragmentMineBinding
import com.evlalio.newenergy.ui.mine.viewmodel.MineViewModel
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment

/**
 * An empty page on fragment_mine.
 */
class MineFragment : BaseVmDbFragment<MineViewModel, FragmentMineBinding>() {
    override fun layoutId(): Int = R.layout.fragment_mine

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun lazyLoadData() {

    }

    override fun createObserver() {

    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
}

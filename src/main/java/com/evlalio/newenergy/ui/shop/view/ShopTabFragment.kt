/*
 * Shows a tab strip bound to a pager of five ShopFragment pages, with one of three page sets
 * chosen by Constant.APP_SHOW_PAGE. initView builds the fragment list and the title array from
 * that same value, so the tab at each position labels the page at the same index. getTitleList
 * also makes the toolbar and divider line visible, but only for Page1. The two string arguments
 * from newInstance are read back in onCreate.
 */
package com.evlalio.newenergy.ui.shop.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.evlalio.newenergy.R
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.databinding.FragmentShopTabBinding
import com.evlalio.newenergy.ui.home.adapter.HomeViewPagerAdapter
import com.evlalio.newenergy.util.AppShowPage
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 描述　:商城Tab
 */
class ShopTabFragment : BaseVmDbFragment<BaseViewModel, FragmentShopTabBinding>() {

    private var param1: String? = null
    private var param2: String? = null

    /**
     * These base-class hooks are empty, so no observers are registered here and no loading
     * indicator is shown or hidden.
     */
    override fun createObserver() {

    }

    override fun layoutId(): Int = R.layout.fragment_shop_tab

    override fun dismissLoading() {

    }

    override fun lazyLoadData() {

    }

    override fun showLoading(message: String) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both lists are derived from the same constant. Reading them from different values, or
        // reordering one without the other, would leave tab titles that no longer match their
        // pages by index.
        val fragmentList: MutableList<Fragment> = getFragmentList(Constant.APP_SHOW_PAGE)
        mDatabind.vpHome.adapter = HomeViewPagerAdapter(childFragmentManager, fragmentList)
        mDatabind.tlHome.setViewPager(mDatabind.vpHome, getTitleList(Constant.APP_SHOW_PAGE))
        // With the limit equal to the page count of 5, every page stays created while switching
        // tabs, so no ShopFragment is torn down and rebuilt.
        mDatabind.vpHome.offscreenPageLimit = fragmentList.size
    }

    private fun getFragmentList(showPage: AppShowPage): MutableList<Fragment> {
        val fragmentList: MutableList<Fragment> = ArrayList()
        // Any value other than Page1 or Page2 falls through to the last set. Each ShopFragment
        // gets a title and a column key, and the title must equal the entry at the same position
        // in getTitleList.
        if (showPage == AppShowPage.Page1) {
            fragmentList.add(ShopFragment.newInstance("精选商品", "ShopColumn0"))
            fragmentList.add(ShopFragment.newInstance("太阳能发电板", "ShopColumn5"))
            fragmentList.add(ShopFragment.newInstance("太阳能电池板", "ShopColumn1"))
            fragmentList.add(ShopFragment.newInstance("太阳能电池", "ShopColumn11"))
            fragmentList.add(ShopFragment.newInstance("电池板", "ShopColumn16"))
        } else if (showPage == AppShowPage.Page2) {
            fragmentList.add(ShopFragment.newInstance("精选商品", "ShopColumn0"))
            fragmentList.add(ShopFragment.newInstance("太阳能组件", "ShopColumn6"))
            fragmentList.add(ShopFragment.newInstance("华为20kw", "ShopColumn7"))
            fragmentList.add(ShopFragment.newInstance("华为逆变器", "ShopColumn8"))
            fragmentList.add(ShopFragment.newInstance("拆迁逆变器", "ShopColumn14"))
        } else {
            fragmentList.add(ShopFragment.newInstance("精选商品", "ShopColumn0"))
            fragmentList.add(ShopFragment.newInstance("光伏电池", "ShopColumn15"))
            fragmentList.add(ShopFragment.newInstance("光伏发电板", "ShopColumn4"))
            fragmentList.add(ShopFragment.newInstance("发电板", "ShopColumn3"))
            fragmentList.add(ShopFragment.newInstance("降级光伏板", "ShopColumn10"))
        }
        return fragmentList
    }

    private fun getTitleList(showPage: AppShowPage): Array<String> {
        return if (showPage == AppShowPage.Page1) {
            // Only the Page1 branch changes visibility; the other branches leave the toolbar and
            // line as the layout sets them. Because of this side effect, the method must run after
            // mDatabind is bound.
            mDatabind.toolbar.visibility = View.VISIBLE
            mDatabind.vLine.visibility = View.VISIBLE
            arrayOf("精选商品", "太阳能发电板", "太阳能电池板", "太阳能电池", "电池板")
        } else if (showPage == AppShowPage.Page2) {
            arrayOf("精选商品", "太阳能组件", "华为20kw", "华为逆变器", "拆迁逆变器")
        } else {
            arrayOf("精选商品", "光伏电池", "光伏发电板", "发电板", "降级光伏板")
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ShopTabFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): ShopTabFragment {
            // The keys written here are the same ones onCreate reads, so renaming a key on only
            // one side leaves the matching field null.
            return ShopTabFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
        }
    }
}

/*
 * Builds the home screen as a tabbed pager. initView reads Constant.APP_SHOW_PAGE once and uses it
 * to pick both the tab fragments and the tab titles, so tab i's title always matches page i. The
 * list then goes to HomeViewPagerAdapter on the child fragment manager, and the titles go to the
 * tab strip. The param1 and param2 arguments are copied from the bundle in onCreate, which runs
 * before the view is set up.
 */
package com.evlalio.newenergy.ui.home.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.evlalio.newenergy.R
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.databinding.FragmentHomeBinding
import com.evlalio.newenergy.ui.home.adapter.HomeViewPagerAdapter
import com.evlalio.newenergy.ui.home.viewmodel.HomeViewModel
import com.evlalio.newenergy.util.AppShowPage
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment

class HomeFragment : BaseVmDbFragment<HomeViewModel, FragmentHomeBinding>(){



    private var param1: String? = null
    private var param2: String? = null


    override fun layoutId(): Int = R.layout.fragment_home

    override fun lazyLoadData() {}

    override fun createObserver() {}

    override fun showLoading(message: String) {}

    override fun dismissLoading() {}

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                // Arguments go into a Bundle so they are kept when the system recreates the
                // fragment, and onCreate reads them back by the same keys.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val fragmentList= getNewsFragmentList(Constant.APP_SHOW_PAGE)
        mDatabind.vpHome.adapter=HomeViewPagerAdapter(childFragmentManager, fragmentList)
        // The title lookup runs after the adapter is set, and for Page1 it also makes the toolbar
        // and divider visible, so this call changes the view as well as returning titles.
        mDatabind.tlHome.setViewPager(mDatabind.vpHome,getNewsTitleList(Constant.APP_SHOW_PAGE))
        // The limit equals the list size, which is 6 in every branch, so all tab fragments stay
        // alive while the user swipes.
        mDatabind.vpHome.offscreenPageLimit = fragmentList.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    /**
     * CommendFragment is always at index 0, followed by five HomeNewsFragment instances, so the
     * list has six entries. Each instance's first argument becomes its request id and the empty
     * second argument becomes its type. Any value other than Page1 or Page2 takes the last branch.
     */
    private fun getNewsFragmentList(showPage: AppShowPage): MutableList<Fragment> {
        val fragments= arrayListOf<Fragment>(CommendFragment())
        if (showPage == AppShowPage.Page1) {
            fragments.add(HomeNewsFragment.newInstance("14",""))
            fragments.add(HomeNewsFragment.newInstance("16",""))
            fragments.add(HomeNewsFragment.newInstance("7",""))
            fragments.add(HomeNewsFragment.newInstance("1",""))
            fragments.add(HomeNewsFragment.newInstance("17",""))
        } else if (showPage == AppShowPage.Page2) {
            fragments.add(HomeNewsFragment.newInstance("4",""))
            fragments.add(HomeNewsFragment.newInstance("8",""))
            fragments.add(HomeNewsFragment.newInstance("9",""))
            fragments.add(HomeNewsFragment.newInstance("10",""))
            fragments.add(HomeNewsFragment.newInstance("17",""))
        } else {
            fragments.add(HomeNewsFragment.newInstance("5",""))
            fragments.add(HomeNewsFragment.newInstance("6",""))
            fragments.add(HomeNewsFragment.newInstance("11",""))
            fragments.add(HomeNewsFragment.newInstance("13",""))
            fragments.add(HomeNewsFragment.newInstance("17",""))
        }
        return fragments
    }

    private fun getNewsTitleList(showPage: AppShowPage): Array<out String> {
        // Page1 keeps these default titles, and each branch's six titles line up with the six
        // fragments built for the same value.
        var titleArr= arrayOf("推荐","新能源","电动汽车","油气","装备制造","其他")
        if (showPage == AppShowPage.Page1) {
            // Only Page1 touches the toolbar and divider, and other values leave them as the
            // layout sets them.
            mDatabind.toolbar.visibility = View.VISIBLE
            mDatabind.vLine.visibility = View.VISIBLE

        } else if (showPage == AppShowPage.Page2) {
            titleArr= arrayOf("推荐","电力","煤炭","核电","风电","其他")

        } else {
            titleArr= arrayOf("推荐","光伏","储能","氢能","化工","其他")
        }
        return titleArr
    }
}

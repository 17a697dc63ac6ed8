/*
 * Hosts the four tab pages in fl_content and switches between them from the radio group. Each
 * tab's fragment is created on its first selection and tagged with its radio-button id. After that
 * it is only hidden or shown, never replaced, so a visited page keeps its state. currentFragment
 * records which page to hide on the next switch. Checking rbHome in initView opens the home page
 * first.
 */
package com.evlalio.newenergy.ui.home.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityMainBinding
import com.evlalio.newenergy.ui.home.viewmodel.HomeViewModel
import com.evlalio.newenergy.ui.mine.view.NewMine3Fragment
import com.evlalio.newenergy.ui.qa.view.QaFragment
import com.evlalio.newenergy.ui.shop.view.ShopTabFragment
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity

/**
 * 首页：底部四个Tab切换首页、商城、问答、我的
 */
class MainActivity : BaseVmDbActivity<HomeViewModel, ActivityMainBinding>() {

    /**
     * Cache keyed by radio-button id. It is empty after the activity is recreated, which is why
     * the tag lookup below exists.
     */
    private val fragments = HashMap<Int, Fragment>()
    private var currentFragment: Fragment? = null

    override fun layoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {
        // Checking a button in code (NewMine3Fragment does) goes through the same listener.
        mDatabind.rgMain.setOnCheckedChangeListener { _, checkedId ->
            showFragment(checkedId)
        }
        // Checking the button in code fires the listener, so this call shows the home fragment.
        mDatabind.rbHome.isChecked = true
    }

    /**
     * Each tab's fragment is added once, then only shown or hidden.
     */
    private fun showFragment(checkedId: Int) {
        val tag = "tab_$checkedId"
        // After recreation the map is empty, but the fragment manager still holds the tagged
        // fragment. Finding it by tag, for example "tab_" plus the id of rb_mine, reuses it
        // instead of adding a duplicate.
        var fragment = fragments[checkedId] ?: supportFragmentManager.findFragmentByTag(tag)
        val transaction = supportFragmentManager.beginTransaction()
        // The page being left is hidden in the same transaction. On the first call currentFragment
        // is null, so nothing is hidden.
        currentFragment?.let { transaction.hide(it) }
        if (fragment == null) {
            // Any id other than the three listed, including rb_home, gets HomeFragment.
            fragment = when (checkedId) {
                R.id.rb_match -> ShopTabFragment.newInstance("", "")
                R.id.rb_community -> QaFragment.newInstance("", "")
                R.id.rb_mine -> NewMine3Fragment()
                else -> HomeFragment.newInstance("", "")
            }
            transaction.add(R.id.fl_content, fragment, tag)
        } else {
            transaction.show(fragment)
        }
        fragments[checkedId] = fragment
        // Lets the switch commit even after onSaveInstanceState instead of throwing
        // IllegalStateException. The change may then be missing when state is restored.
        transaction.commitAllowingStateLoss()
        currentFragment = fragment
    }

    override fun createObserver() {
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }
}

/*
 * Shows the stored gold count on a page that uses PageActivity's shared setup.
 */
package com.evlalio.newenergy.ui.glod.view

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityMyGoldBinding
import com.evlalio.newenergy.ui.mine.view.PageActivity

/**
 * 我的金币: shows the stored gold count (USER_GOLD_NUM, "0" when missing).
 */
class MyGoldActivity : PageActivity<ActivityMyGoldBinding>() {
    override fun layoutId(): Int = R.layout.activity_my_gold

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Read once in initView from the default MMKV instance, so a count changed elsewhere
        // appears only when the page is opened again.
        mDatabind.tvGoldNum.text = MMKV.defaultMMKV().getString("USER_GOLD_NUM", "0")
    }
}

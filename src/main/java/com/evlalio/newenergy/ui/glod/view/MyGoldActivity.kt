package com.evlalio.newenergy.ui.glod.view

import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityMyGoldBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 我的金币: shows the stored gold count (USER_GOLD_NUM, "0" when missing).
 */
class MyGoldActivity : BaseVmDbActivity<BaseViewModel, ActivityMyGoldBinding>() {
    override fun layoutId(): Int = R.layout.activity_my_gold

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 60)
        mDatabind.toolbar.init(this) { onBackPressed() }
        mDatabind.tvGoldNum.text = MMKV.defaultMMKV().getString("USER_GOLD_NUM", "0")
    }

    override fun createObserver() {

    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
}

package com.evlalio.newenergy.ui.mine.view

import android.app.Activity
import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityMessageBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 我的消息: opening it marks the messages read and returns RESULT_OK, so the caller (request 1302)
 * hides its unread marker.
 */
class MessageActivity : BaseVmDbActivity<BaseViewModel, ActivityMessageBinding>() {
    override fun layoutId(): Int = R.layout.activity_message

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 60)
        mDatabind.toolbar.init(this) { onBackPressed() }
        MMKV.defaultMMKV().putInt("USER_IS_UNREAD_MESSAGE", 0)
        setResult(Activity.RESULT_OK)
    }

    override fun createObserver() {

    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
}

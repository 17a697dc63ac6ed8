package com.evlalio.newenergy.ui.mine.view

import android.app.Activity
import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityMessageBinding

/**
 * 我的消息: opening it marks the messages read and returns RESULT_OK, so the caller (request 1302)
 * hides its unread marker.
 */
class MessageActivity : PageActivity<ActivityMessageBinding>() {
    override fun layoutId(): Int = R.layout.activity_message

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 0 marks the messages as read. The result is set at start, so even leaving with back
        // returns RESULT_OK.
        MMKV.defaultMMKV().putInt("USER_IS_UNREAD_MESSAGE", 0)
        setResult(Activity.RESULT_OK)
    }
}

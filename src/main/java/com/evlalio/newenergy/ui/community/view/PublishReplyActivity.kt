/*
 * The comment screen on the shared publish flow. Its publish step only calls publishSuccess.
 */
package com.evlalio.newenergy.ui.community.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityPublishReplyBinding

/**
 * 发表评论
 */
class PublishReplyActivity : PublishTextActivity<ActivityPublishReplyBinding>("请输入评论内容", "发表中...") {

    override fun layoutId(): Int = R.layout.activity_publish_reply

    override suspend fun publish() = publishSuccess()
}

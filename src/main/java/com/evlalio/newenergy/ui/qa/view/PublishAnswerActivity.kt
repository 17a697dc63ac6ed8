package com.evlalio.newenergy.ui.qa.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityPublishAnswerBinding
import com.evlalio.newenergy.ui.community.view.PublishTextActivity

/**
 * 回答
 */
class PublishAnswerActivity : PublishTextActivity<ActivityPublishAnswerBinding>("请输入回答内容", "提交中...") {

    override fun layoutId(): Int = R.layout.activity_publish_answer

    override suspend fun publish() = publishSuccess()
}

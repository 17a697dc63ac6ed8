package com.evlalio.newenergy.ui.qa.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityPublishQuestionBinding
import com.evlalio.newenergy.ui.community.view.PublishTextActivity

/**
 * 提问
 */
class PublishQuestionActivity : PublishTextActivity<ActivityPublishQuestionBinding>("请输入问题内容", "提交中...") {

    override fun layoutId(): Int = R.layout.activity_publish_question

    override suspend fun publish() = publishSuccess()
}

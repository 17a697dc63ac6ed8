package com.evlalio.newenergy.ui.mine.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityFeedbackBinding

/**
 * 意见反馈: a plain page with its title.
 */
class FeedbackActivity : PageActivity<ActivityFeedbackBinding>() {
    /**
     * Only the layout; everything else is inherited from PageActivity.
     */
    override fun layoutId(): Int = R.layout.activity_feedback
}

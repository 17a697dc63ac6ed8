package com.evlalio.newenergy.ui.mine.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityFollowBinding

/**
 * 我的关注: a plain page with its title.
 */
class FollowActivity : PageActivity<ActivityFollowBinding>() {
    /**
     * Only the layout; everything else is inherited from PageActivity.
     */
    override fun layoutId(): Int = R.layout.activity_follow
}

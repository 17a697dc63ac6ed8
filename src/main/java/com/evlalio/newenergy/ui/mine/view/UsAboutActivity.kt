package com.evlalio.newenergy.ui.mine.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityUsAboutBinding

/**
 * 关于我们: the app's name and a line about it.
 */
class UsAboutActivity : PageActivity<ActivityUsAboutBinding>() {
    override fun layoutId(): Int = R.layout.activity_us_about
}

package com.evlalio.newenergy.ui.mine.view

import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivitySettingBinding

/**
 * 设置: a plain page with its title.
 */
class SettingActivity : PageActivity<ActivitySettingBinding>() {
    override fun layoutId(): Int = R.layout.activity_setting
}

/*
 * The daily sign-in screen. It reads today's task state from GoldUtil, and a tap records the
 * DaySign task and returns RESULT_OK to the caller.
 */
package com.evlalio.newenergy.ui.glod.view

import android.app.Activity
import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivitySignInBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * @description 每日签到
 */
class SignInActivity : BaseVmDbActivity<BaseViewModel, ActivitySignInBinding>() {

    override fun layoutId(): Int = R.layout.activity_sign_in

    override fun initView(savedInstanceState: Bundle?) {
        // 60 is the status-bar alpha passed to StatusBarUtil.
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 60)
        mDatabind.toolbar.init(this) {
            onBackPressed()
        }
        // Once today is signed, the button only says so.
        if (GoldUtil.dayTask.daySign == true) {
            mDatabind.tvSignIn.text = "已签到"
            // A disabled view receives no clicks, so the listener set below cannot record a second
            // sign-in on the same day.
            mDatabind.tvSignIn.isEnabled = false
        }
        mDatabind.tvSignIn.setOnFastClickListener {
            // Records the sign-in with GoldUtil before the screen closes.
            GoldUtil.updateDate(GoldType.DaySign)
            // The result is set before finish so the caller sees RESULT_OK. Leaving with the back
            // arrow keeps the default RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun createObserver() {
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }
}

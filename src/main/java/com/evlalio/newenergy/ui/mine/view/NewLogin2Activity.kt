/*
 * Login screen. A tap on the login button validates both fields, starts the button's loading
 * animation and passes the trimmed values to LoginViewModel. The answer comes back through
 * liveDataLogin in createObserver. On success the button expands and then the screen finishes. On
 * failure a toast shows the error and the button shakes, leaving the screen open for another try.
 * The register link opens NewRegister2Activity without waiting for a result.
 */
package com.evlalio.newenergy.ui.mine.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.jaeger.library.StatusBarUtil
import com.royrodriguez.transitionbutton.TransitionButton
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityNewLogin2Binding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.mine.viewmodel.LoginViewModel
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.KeyBoardUtils
import com.evlalio.newenergy.util.RegexUtils
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.ext.parseState

/**
 * Login screen: checks mobile and password in the register screen's order, logs in on the server
 * (the view model stores IS_LOGIN and the user in MMKV), records the FirstLogin task and returns
 * RESULT_OK to its caller.
 */
open class NewLogin2Activity : BaseVmDbActivity<LoginViewModel, ActivityNewLogin2Binding>() {
    override fun layoutId(): Int = R.layout.activity_new_login_2

    /**
     * The dialog hooks are empty because progress is shown by the login button's animation.
     */
    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 80)
        mDatabind.toolbar.init(this) { onBackPressed() }
        // The fast-click guard drops a tap within 500 ms of the last handled one, so two quick
        // taps send one login.
        mDatabind.tvLogin.setOnFastClickListener {
            // When validation fails nothing is sent and the animation does not start.
            if (validateLogin()) {
                // Both fields are closed, so the keyboard goes away whichever field had focus.
                KeyBoardUtils.closeKeyBord(mDatabind.etMobile)
                KeyBoardUtils.closeKeyBord(mDatabind.etPassword)
                mDatabind.tvLogin.startAnimation()
                // Read and trimmed the same way as in validateLogin, so the server gets exactly
                // the values that passed the checks.
                var mobile = mDatabind.etMobile.text.toString().trim()
                var password = mDatabind.etPassword.text.toString().trim()
                mViewModel.login(mobile, password)
            }
        }
        mDatabind.tvRegister.setOnFastClickListener {
            // Registration is opened without a request code, so its result never reaches this
            // screen.
            startActivity(Intent(this, NewRegister2Activity::class.java))
        }
    }

    /**
     * Returns false at the first failing check, in this order: empty mobile, bad mobile format,
     * empty password, short password. The first three also focus the offending field and open the
     * keyboard.
     */
    fun validateLogin(): Boolean {
        var mobile = mDatabind.etMobile.text.toString().trim()
        var password = mDatabind.etPassword.text.toString().trim()
        if (TextUtils.isEmpty(mobile)) {
            showToast(R.string.please_input_mobile)
            mDatabind.etMobile.isFocusable = true
            mDatabind.etMobile.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etMobile)
            return false
        }
        // The format check runs only on a non-empty mobile, because the empty case has already
        // returned.
        if (!RegexUtils.isMobileSimple(mobile)) {
            showToast(R.string.hint_input_correct_mobile)
            mDatabind.etMobile.isFocusable = true
            mDatabind.etMobile.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etMobile)
            return false
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.please_input_password)
            mDatabind.etPassword.isFocusable = true
            mDatabind.etPassword.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etPassword)
            return false
        }
        // The length is measured after trimming. For example, "  abc12 " becomes "abc12"; 5 is
        // less than 6, so it is refused. This check shows the toast only and does not move focus.
        if (password.length < 6) {
            showToast(R.string.hint_input_password_length)
            return false
        }
        return true
    }

    override fun createObserver() {
        // Observed with the activity as owner, so results stop arriving once the screen is
        // destroyed.
        mViewModel.liveDataLogin.observe(this) { resultState ->
            parseState(this, resultState, {
                // Runs on every successful login; what GoldUtil does with a repeated FirstLogin is
                // decided there.
                GoldUtil.updateDate(GoldType.FirstLogin)
                // The result is set before the animation, so it is already in place when finish
                // runs in the animation's end callback.
                setResult(Activity.RESULT_OK)
                // finish waits for the expand animation to end.
                mDatabind.tvLogin.stopAnimation(TransitionButton.StopAnimationStyle.EXPAND) {
                    finish()
                }
            }, {
                showToast(it.errorMsg)
                // A null end action leaves the screen open with the fields as typed.
                mDatabind.tvLogin.stopAnimation(TransitionButton.StopAnimationStyle.SHAKE, null)
            })
        }
    }
}

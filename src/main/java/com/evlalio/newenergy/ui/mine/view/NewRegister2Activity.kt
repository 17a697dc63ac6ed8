/*
 * Registration screen that checks a mobile number and a password typed twice. It then passes the
 * trimmed number and password to RegisterNoSmsViewModel.register and reacts to the result posted
 * on its liveDataLogin. initView wires the back and register buttons, validateRegister gates the
 * request, and createObserver ends the button's loading animation once the outcome arrives. The
 * register button's own animation shows progress, so showLoading and dismissLoading do nothing. On
 * success the activity reports RESULT_OK but stays open behind a notice dialog until its confirm
 * button is pressed.
 */
package com.evlalio.newenergy.ui.mine.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.jaeger.library.StatusBarUtil
import com.royrodriguez.transitionbutton.TransitionButton
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityNewRegister2Binding
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.ui.mine.viewmodel.RegisterNoSmsViewModel
import com.evlalio.newenergy.util.KeyBoardUtils
import com.evlalio.newenergy.util.RegexUtils
import com.evlalio.newenergy.util.Utils
import com.evlalio.newenergy.widget.HintDialog
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.ext.parseState

class NewRegister2Activity: BaseVmDbActivity<RegisterNoSmsViewModel, ActivityNewRegister2Binding>() {
    override fun layoutId(): Int =R.layout.activity_new_register_2

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 80)
        mDatabind.ivBack.setOnFastClickListener {
            onBackPressed()
        }
        // Keyboards are closed before the animation starts so the button's loading state is
        // visible. The values read here are trimmed exactly as in validateRegister, so what is
        // sent is what was checked.
        mDatabind.tvRegister.setOnFastClickListener {
            if (validateRegister()) {
                KeyBoardUtils.closeKeyBord(mDatabind.etMobile)
                KeyBoardUtils.closeKeyBord(mDatabind.etPassword)
                KeyBoardUtils.closeKeyBord(mDatabind.etRepeatPassword)
                mDatabind.tvRegister.startAnimation()
                var userName = mDatabind.etMobile.text.toString().trim()
                var password = mDatabind.etPassword.text.toString().trim()
                mViewModel.register(userName, password)
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: empty mobile,
     * mobile format per RegexUtils.isMobileSimple, empty password, password under 6 characters,
     * empty repeat, then mismatch. Empty-field failures also focus that field and open the
     * keyboard. Lengths are counted after trimming, so "  abc12  " counts as 5 characters and
     * fails.
     */
    fun validateRegister(): Boolean {
        var userName = mDatabind.etMobile.text.toString().trim()
        var password = mDatabind.etPassword.text.toString().trim()
        var repeat_password = mDatabind.etRepeatPassword.text.toString().trim()
        if (TextUtils.isEmpty(userName)) {
            com.evlalio.newenergy.showToast( R.string.please_input_mobile)
            mDatabind.etMobile.isFocusable = true
            mDatabind.etMobile.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etMobile)
            return false
        }
        if (!RegexUtils.isMobileSimple(userName)) {
            com.evlalio.newenergy.showToast( R.string.hint_input_correct_mobile)
            mDatabind.etMobile.isFocusable = true
            mDatabind.etMobile.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etMobile)
            return false
        }
        if (TextUtils.isEmpty(password)) {
            com.evlalio.newenergy.showToast(R.string.please_input_password)
            mDatabind.etPassword.isFocusable = true
            mDatabind.etPassword.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etPassword)
            return false
        }
        if (password.length < 6) {
            com.evlalio.newenergy.showToast(R.string.hint_input_password_length)
            return false
        }
        if (TextUtils.isEmpty(repeat_password)) {
            com.evlalio.newenergy.showToast(R.string.please_input_again_password)
            mDatabind.etRepeatPassword.isFocusable = true
            mDatabind.etRepeatPassword.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etRepeatPassword)
            return false
        }
        // Compares the trimmed strings, so spaces at the ends of only one field do not count as a
        // mismatch.
        if (!TextUtils.equals(password, repeat_password)) {
            com.evlalio.newenergy.showToast(R.string.hint_password_atypism)
            return false
        }
        return true
    }

    override fun createObserver() {
        mViewModel.liveDataLogin.observe(this) { resultState ->
            parseState(this, resultState, {
                // The result is set before the dialog, so the caller sees RESULT_OK even though
                // the activity finishes only when the dialog's confirm button is pressed. The
                // dialog cannot be dismissed by back or by touching outside it.
                setResult(Activity.RESULT_OK)
                mDatabind.tvRegister.stopAnimation(TransitionButton.StopAnimationStyle.SHAKE, null)
                HintDialog.Builder(this)
                    .setTitleText("提示")
                    .setContentText("您注册信息已提交，等待管理员审核")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setConfirmButton("确定") { finish() }
                    .setCancelButtonTextColor(Utils.getColor(R.color.purple_500))
                    .show()
            }, {
                com.evlalio.newenergy.showToast(it.errorMsg)
                mDatabind.tvRegister.stopAnimation(TransitionButton.StopAnimationStyle.SHAKE, null)
            })
        }
    }
}

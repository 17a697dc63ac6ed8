/*
 * Profile editing screen that shows the stored nickname, sex, birthday and signature, lets the
 * user change them, and sends all four to PersonalDataViewModel.changePersonalData. Initial values
 * are read from the default MMKV store under fixed USER_* keys. Sex is chosen from a two-item
 * action sheet and birthday from a date picker built on first use. Only the nickname is required.
 * The result arrives on liveDataLogin, where success waits for the confirm button's expand
 * animation before returning RESULT_OK and closing.
 */
package com.evlalio.newenergy.ui.mine.view

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import com.jaeger.library.StatusBarUtil
import com.royrodriguez.transitionbutton.TransitionButton
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityPersonalDataBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.mine.viewmodel.PersonalDataViewModel
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.KeyBoardUtils
import com.evlalio.newenergy.util.Utils
import com.evlalio.newenergy.widget.ActionSheetDialog
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.ext.parseState
import java.util.Calendar

class PersonalDataActivity : BaseVmDbActivity<PersonalDataViewModel, ActivityPersonalDataBinding>() {
    /**
     * Created by initPickerViewBirthday on the first birthday click and kept afterwards, so later
     * clicks reuse the same dialog instead of building a new one.
     */
    private var datePickerDialogBirthday: DatePickerDialog? = null
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 60)
        mDatabind.toolbar.init(this) { onBackPressed() }
        var mmkv = MMKV.defaultMMKV()
        Utils.setViewText(mDatabind.etNickName, mmkv.getString("USER_NAME", null))
        Utils.setViewText(mDatabind.tvSex, mmkv.getString("USER_SEX", null))
        Utils.setViewText(mDatabind.tvBirthday, mmkv.getString("USER_BIRTHDAY", null))
        Utils.setViewText(mDatabind.etPersonalSign, mmkv.getString("USER_SIGN", null))

        mDatabind.tvSex.setOnClickListener {
            ActionSheetDialog(this).builder()
                .setTitle(Utils.getString(R.string.select_sex))
                .addSheetItem("帅哥", ActionSheetDialog.SheetItemColor.Blue) {
                    mDatabind.tvSex.setText("帅哥")
                }
                .addSheetItem("美女", ActionSheetDialog.SheetItemColor.Blue) {
                    mDatabind.tvSex.setText("美女")
                }
                .show()
        }

        mDatabind.tvBirthday.setOnClickListener {
            if (datePickerDialogBirthday == null)
                initPickerViewBirthday()
            datePickerDialogBirthday?.show()
        }

        mDatabind.tvConfirm.setOnClickListener {
            if (validatePersonalData()) {
                mDatabind.tvConfirm.startAnimation()
                var user_name = mDatabind.etNickName.text.toString().trim()
                // Only the nickname was validated; sex, birthday and signature are sent as they
                // are, empty strings included.
                var user_sex = mDatabind.tvSex.text.toString()
                var user_birthday = mDatabind.tvBirthday.text.toString().trim()
                var user_sign = mDatabind.etPersonalSign.text.toString().trim()
                mViewModel.changePersonalData(user_name, user_sex, user_birthday, user_sign)
            }
        }
    }

    private fun initPickerViewBirthday() {
        // 当前时间
        val now = Calendar.getInstance()
        // Opens on today's date. monthOfYear is zero-based, hence the +1, and no zero padding is
        // added, so 5 March 2000 becomes "2000-3-5".
        datePickerDialogBirthday = DatePickerDialog(this, { picker, year, monthOfYear, dayOfMonth ->
            mDatabind.tvBirthday.setText(year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
        }, now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DATE])
        // 只能选择100年前到当前时间之间的日期
        val hundredYearsAgo = Calendar.getInstance()
        hundredYearsAgo.add(Calendar.YEAR, -100)
        // now is the same instance used for the initial date, so the latest selectable day is
        // today and the earliest is the same day 100 years back.
        datePickerDialogBirthday!!.datePicker.maxDate = now.time.time
        datePickerDialogBirthday!!.datePicker.minDate = hundredYearsAgo.time.time
    }

    /**
     * Trims only for the check: a nickname made of spaces fails, focuses the field and opens the
     * keyboard. The value sent later is trimmed separately in the confirm handler.
     */
    private fun validatePersonalData(): Boolean {
        var user_name = mDatabind.etNickName.text.toString()
        if (TextUtils.isEmpty(user_name.trim())) {
            showToast(R.string.please_input_nick_name)
            mDatabind.etNickName.isFocusable = true
            mDatabind.etNickName.requestFocus()
            KeyBoardUtils.openKeybord(mDatabind.etNickName)
            return false
        }
        return true
    }

    override fun createObserver() {
        mViewModel.liveDataLogin.observe(this) { resultState ->
            parseState(this, resultState, {
                // Shows the success payload as a toast, then notifies GoldUtil of a nickname
                // update. This runs on every success, whether or not the nickname actually
                // changed.
                showToast(it)
                GoldUtil.updateDate(GoldType.UpdateNickName)
                // setResult and finish run in the animation's end callback, so the screen closes
                // only after the expand animation completes.
                mDatabind.tvConfirm.stopAnimation(TransitionButton.StopAnimationStyle.EXPAND) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }, {
                // As in registration, the confirm button leaves its loading state, so the user can
                // try again.
                showToast(it.errorMsg)
                mDatabind.tvConfirm.stopAnimation(TransitionButton.StopAnimationStyle.SHAKE, null)
            })
        }
    }

    override fun layoutId(): Int = R.layout.activity_personal_data
    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
}

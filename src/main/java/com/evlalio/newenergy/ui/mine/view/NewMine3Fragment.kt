/*
 * Shows the profile page, filled from MMKV values read each time it is drawn. The "IS_LOGIN" flag
 * picks between the user's details and a logged-out placeholder. Click handlers open other
 * activities, and most of them first pass through isLogin, which sends a logged-out user to the
 * login screen with request 1001. When an activity returns, onActivityResult uses the request code
 * to choose between a full setUser redraw and a check of only the unread-message dot. Request 1301
 * can also switch the bottom tab of the hosting MainActivity.
 */
package com.evlalio.newenergy.ui.mine.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.FragmentNewMine3Binding
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.glod.entity.DayTaskEntity
import com.evlalio.newenergy.ui.glod.view.MyGoldActivity
import com.evlalio.newenergy.ui.glod.view.MyTaskActivity
import com.evlalio.newenergy.ui.glod.view.SignInActivity
import com.evlalio.newenergy.ui.home.view.MainActivity
import com.evlalio.newenergy.ui.mine.viewmodel.MineViewModel
import com.evlalio.newenergy.util.GlideUtils
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.TextUtils
import com.evlalio.newenergy.util.Utils
import com.evlalio.newenergy.widget.HintDialog
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment

class NewMine3Fragment : BaseVmDbFragment<MineViewModel, FragmentNewMine3Binding>() {

    /**
     * Filled in onCreate from the arguments bundle under the keys "param1" and "param2", which
     * newInstance writes.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set only while setUser is running, so a nested call to setUser returns at once instead of
     * drawing twice.
     */
    private var isLoadUser = false
    override fun layoutId(): Int {
        return R.layout.fragment_new_mine_3
    }

    override fun initView(savedInstanceState: Bundle?) {
        setUser()
        // Reads the login flag directly instead of calling isLogin, so no toast is shown. Both
        // request codes, 1002 and 1001, lead onActivityResult to redraw through setUser.
        mDatabind.ivPic.setOnFastClickListener {
            if( MMKV.defaultMMKV().getBoolean("IS_LOGIN",false)){
                startActivityForResult(
                    Intent(
                        context,
                        PersonalDataActivity::class.java
                    ),
                    1002
                )
            }else{
                startActivityForResult(
                    Intent(
                        context,
                        NewLogin3Activity::class.java
                    ),
                    1001
                )
            }
        }
        // Routes the same way as the avatar click, with the same request codes.
        mDatabind.tvUserName.setOnFastClickListener {
            if( MMKV.defaultMMKV().getBoolean("IS_LOGIN",false)){
                startActivityForResult(
                    Intent(
                        context,
                        PersonalDataActivity::class.java
                    ),
                    1002
                )
            }else{
                startActivityForResult(
                    Intent(
                        context,
                        NewLogin3Activity::class.java
                    ),
                    1001
                )
            }
        }

        // Request 1302 makes onActivityResult refresh only the unread-message dot, not the whole
        // panel.
        mDatabind.ivMessage.setOnFastClickListener {
            if (isLogin()) {
                startActivityForResult(
                    Intent(
                        context,
                        MessageActivity::class.java
                    ), 1302
                )
            }
        }
        mDatabind.rlBrowsingHistory.setOnFastClickListener {
            if (isLogin()) {
                startActivity(
                    Intent(
                        context,
                        BrowsingHistoryActivity::class.java
                    )
                )
            }
        }
        // The task, sign-in and gold screens share request code 1301. Returning from any of them
        // redraws the panel and may also switch MainActivity's tab, based on the returned type
        // extra.
        mDatabind.tvTask.setOnFastClickListener {
            if (isLogin()) {
                startActivityForResult(
                    Intent(
                        context,
                        MyTaskActivity::class.java
                    ), 1301
                )
            }
        }
        mDatabind.tvSignIn.setOnFastClickListener {
            if (isLogin()) {
                startActivityForResult(
                    Intent(
                        context,
                        SignInActivity::class.java
                    ), 1301
                )
            }
        }
        mDatabind.rlPersonalData.setOnFastClickListener {
            if (isLogin()) {
                startActivityForResult(
                    Intent(
                        context,
                        MyGoldActivity::class.java
                    ), 1301
                )
            }
        }
        mDatabind.rlFollow.setOnFastClickListener {
            if (isLogin()) {
                startActivity(
                    Intent(
                        context,
                        FollowActivity::class.java
                    )
                )
            }
        }

        mDatabind.rlFeedback.setOnFastClickListener {
            if (isLogin()) {
                startActivity(
                    Intent(
                        context,
                        FeedbackActivity::class.java
                    )
                )
            }
        }


        // The about and settings screens open without a login check.
        mDatabind.rlAbout.setOnFastClickListener {
            startActivity(
                Intent(
                    context,
                    UsAboutActivity::class.java
                )
            )
        }
        mDatabind.rlChangePassword.setOnFastClickListener {
            startActivity(
                Intent(
                    context,
                    SettingActivity::class.java
                )
            )
        }
        // Confirming only clears IS_LOGIN; the USER_* keys stay in MMKV. setUser then draws the
        // logged-out state. The cancel button does nothing.
        mDatabind.tvExitLogin.setOnFastClickListener {
            HintDialog.Builder(context)
                .setTitleText("系统提示")
                .setContentText("是否确认退出登录？")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setConfirmButtonTextColor(Utils.getColor(R.color.purple_500))
                .setConfirmButton(
                    "确定"
                ) {
                    MMKV.defaultMMKV().putBoolean("IS_LOGIN", false)
                   setUser()
                }.setCancelButton("取消") {

                }
                .show()
        }
    }


    /**
     * Returns the stored login flag. When the flag is false it also shows a toast and opens the
     * login screen with request 1001, so a caller only needs to skip its own action.
     */
    fun isLogin(): Boolean {
        if (!MMKV.defaultMMKV().getBoolean("IS_LOGIN", false)) {
            showToast("请先登录")
            startActivityForResult(
                Intent(
                    context,
                    NewLogin3Activity::class.java
                ), 1001
            )
            return false
        }
        return true
    }

    /**
     * Writes every profile view from MMKV. Each branch sets the same views, so switching between
     * logged in and logged out leaves no stale values behind.
     */
    fun setUser() {
        if (isLoadUser) {
            return
        }
        isLoadUser = true
        val mmkv = MMKV.defaultMMKV()
        if (mmkv.getBoolean("IS_LOGIN", false)) {
            // When logged in, the avatar is set to the launcher icon.
            GlideUtils.loadImage(mDatabind.ivPic, R.mipmap.ic_launcher)
            Utils.setViewText(mDatabind.tvUserName, mmkv.getString("USER_NAME", null))
            var userSign = mmkv.getString("USER_SIGN", null)
            // Treats a missing or empty USER_SIGN the same way and falls back to the default sign
            // string.
            if (TextUtils.isEmpty(userSign)) {
                userSign = Utils.getString(R.string.default_sign)
            }
            Utils.setViewText(mDatabind.tvSign, userSign)
            Utils.setViewGone(mDatabind.tvExitLogin, true)
            val dayTask: DayTaskEntity = GoldUtil.getDayTask()
            // A count of 0 shows "今日任务全部完成"; a count of 3 shows "3个任务待完成". The flag for
            // vUndoneTask is undoneTaskNum != 0.
            val undoneTaskNum = GoldUtil.getUndoneNum()
            Utils.setViewText(
                mDatabind.tvUndoneTask, if (undoneTaskNum == 0)
                    "今日任务全部完成" else "$undoneTaskNum" + "个任务待完成"
            )
            Utils.setViewGone(mDatabind.vUndoneTask, undoneTaskNum != 0)
            // Comparing with == true makes a null daySign count as not signed in.
            Utils.setViewText(
                mDatabind.tvSignInDesc, if (dayTask.daySign == true)
                    "今日已签到" else "今日未签到"
            )
            // The gold count is stored as a string and defaults to "0" when the key is absent.
            val userGoldCount = mmkv.getString("USER_GOLD_NUM", "0")
            Utils.setViewGone(mDatabind.tvMyGoldNum, true)
            mDatabind.tvMyGoldNum.text = userGoldCount
            setUserUnreadMessage()

        } else {
            GlideUtils.loadImage(mDatabind.ivPic, R.drawable.ic_default_head)
            Utils.setViewText(mDatabind.tvUserName, Utils.getString(R.string.default_user_name_hint))
            Utils.setViewText(mDatabind.tvSign, "登录后更精彩")
            Utils.setViewGone(mDatabind.tvExitLogin, false)
            Utils.setViewGone(mDatabind.tvMyGoldNum, false)
            Utils.setViewGone(mDatabind.vUndoneTask, true)
            // The logged-out state shows a fixed task text rather than anything read from
            // GoldUtil.
            Utils.setViewText(mDatabind.tvUndoneTask, "7个任务待完成")
            Utils.setViewText(mDatabind.tvSignInDesc, "请登录")
            Utils.setViewGone(mDatabind.vUnreadMessage, false)
        }
        // Clears the re-entry flag so later calls can redraw again.
        isLoadUser = false
    }

    private fun setUserUnreadMessage() {
        // A missing key gives -1. Only a positive value sets the dot's flag to true; 0 and -1 both
        // set it to false.
        val isUnread =
            MMKV.defaultMMKV().getInt("USER_IS_UNREAD_MESSAGE", -1)
        Utils.setViewGone(mDatabind.vUnreadMessage, isUnread > 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NewMine3Fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NewMine3Fragment().apply {
                // These keys must match the ones onCreate reads.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a screen closed with back, skips every refresh.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1001 -> setUser()
            1002 -> setUser()
            1301 -> {
                setUser()
                // If no data Intent comes back, the panel has already been redrawn and the tab
                // switch is skipped.
                data?.let {
                    val type = it.getStringExtra(MyTaskActivity.TYPE)
                    // This return leaves onActivityResult entirely, so a host other than
                    // MainActivity gets only the redraw.
                    if (context !is MainActivity) {
                        return
                    }
                    when {
                        TextUtils.equals(type, MyTaskActivity.TYPE_HOME) -> {
                            (context as MainActivity).mDatabind.rbHome.isChecked=true
                        }
                        TextUtils.equals(type, MyTaskActivity.TYPE_MATCH) -> {
                            (context as MainActivity).mDatabind.rbMatch.isChecked=true
                        }
                        TextUtils.equals(type, MyTaskActivity.TYPE_COMMUNITY) -> {
                            (context as MainActivity).mDatabind.rbCommunity.isChecked=true
                        }
                    }
                }
            }
            1302 -> {
                setUserUnreadMessage()
            }
        }
    }

    /**
     * Left empty because the page gets its data from MMKV through setUser, not from the view
     * model.
     */
    override fun lazyLoadData() {

    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }

    override fun createObserver() {

    }
}

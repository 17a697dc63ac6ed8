/*
 * Shows the account's daily and newcomer gold tasks, bound from GoldUtil.dayTask and
 * GoldUtil.newHand. Some task buttons close the screen with RESULT_OK and a TYPE extra naming the
 * section the caller should open. Others start the profile or sign-in screen for a result. When
 * either returns RESULT_OK, both task entities are read again into the binding so the page shows
 * the new progress.
 */
package com.evlalio.newenergy.ui.glod.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jaeger.library.StatusBarUtil
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityMyTaskBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.ui.mine.view.PersonalDataActivity
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * @description 账号里面的任务
 */
class MyTaskActivity : BaseVmDbActivity<BaseViewModel, ActivityMyTaskBinding>() {
    /**
     * These are the key and values of the extra returned to the caller, which reads TYPE to decide
     * which section to open.
     */
    companion object {
        /**事件回调*/
        const val TYPE = "TYPE"
        /**跳转到社区*/
        const val TYPE_COMMUNITY = "TYPE_COMMUNITY"
        /**跳转到头条*/
        const val TYPE_HOME = "TYPE_HOME"
        /**跳转到大赛*/
        const val TYPE_MATCH = "TYPE_MATCH"
    }

    override fun layoutId(): Int = R.layout.activity_my_task

    override fun initView(savedInstanceState: Bundle?) {
        //变色
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 60)

        //返回
        mDatabind.toolbar.init(this) {
            onBackPressed()
        }

        // This is the first binding; both entities are assigned again in onActivityResult after a
        // sub-screen succeeds.
        mDatabind.dayTaskEntity = GoldUtil.dayTask
        mDatabind.newHandEntity = GoldUtil.newHand

        //修改名称
        mDatabind.tvUpdateNickName.setOnFastClickListener {
            // Request code 2001 is checked in onActivityResult, where a successful edit is passed
            // on to the caller as RESULT_OK without a TYPE extra.
            startActivityForResult(Intent(this, PersonalDataActivity::class.java), 2001)
        }

        //关注大咖
        mDatabind.tvFollowName.setOnFastClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(TYPE, TYPE_COMMUNITY)
            })
            finish()
        }

        //每日登陆
        mDatabind.tvDaySign.setOnFastClickListener {
            // Request code 1002 has no branch of its own, so a successful sign-in only triggers
            // the refresh.
            startActivityForResult(Intent(this, SignInActivity::class.java), 1002)
        }

        //阅读文章
        mDatabind.tvReadInfo.setOnFastClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(TYPE, TYPE_HOME)
            })
            finish()
        }

        //参与大赛
        mDatabind.tvReadMatch.setOnFastClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(TYPE, TYPE_MATCH)
            })
            finish()
        }

        //回复评论
        mDatabind.tvReadComment.setOnFastClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(TYPE, TYPE_COMMUNITY)
            })
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any request that returns RESULT_OK refreshes both entities, and other result codes are
        // ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {

                //刷新页面
                mDatabind.dayTaskEntity = GoldUtil.dayTask
                mDatabind.newHandEntity = GoldUtil.newHand

                when (requestCode) {

                    //修改名称成功
                    2001 -> {
                        // This marks the screen's result as OK so the caller knows the profile
                        // changed. A later task click that calls setResult with a TYPE replaces
                        // it.
                        setResult(Activity.RESULT_OK)
                    }

                }
            }
        }

    }

    override fun createObserver() {

    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

}

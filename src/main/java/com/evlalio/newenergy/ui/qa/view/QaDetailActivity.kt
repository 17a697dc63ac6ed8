/*
 * Shows one question, taken from the launching intent's "data" extra, with its replies in a
 * vertical list. For one preset title the replies are a fixed list posted after half a second. Any
 * other question asks QaDetailViewModel for replies by pid and page, and the observer set up in
 * createObserver fills the adapter and the reply count from the result. Both paths write the count
 * as the list size followed by a label. Tapping the answer button opens PublishAnswerActivity only
 * when the default MMKV store marks the user as logged in; otherwise the user is sent to login.
 */
package com.evlalio.newenergy.ui.qa.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaeger.library.StatusBarUtil
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.databinding.ActivityQaDetailBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.mine.view.NewLogin2Activity
import com.evlalio.newenergy.ui.qa.adapter.QaDetailReplyAdapter
import com.evlalio.newenergy.ui.qa.entity.QaDetailReplyEntity
import com.evlalio.newenergy.ui.qa.entity.QaEntity
import com.evlalio.newenergy.ui.qa.viewmodel.QaDetailViewModel
import com.evlalio.newenergy.util.TextUtils
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.ext.parseState

class QaDetailActivity : BaseVmDbActivity<QaDetailViewModel, ActivityQaDetailBinding>() {

    /**
     * Starts at 1 and is passed to getQaList in initView.
     */
    var page = 1
    /**
     * Read lazily on first use and null when the intent has no such extra, so the safe calls below
     * then pass a null title and pid.
     */
    private val qaEntity by lazy { intent.getParcelableExtra<QaEntity>("data") }
    val adapter by lazy { QaDetailReplyAdapter() }

    override fun layoutId(): Int {
        return R.layout.activity_qa_detail
    }

    /**
     * Empty override, so loading requests do nothing on this screen.
     */
    override fun dismissLoading() {
    }

    override fun showLoading(message: String) {
    }

    override fun createObserver() {
        mViewModel.listData.observe(this) { resultState ->
            parseState(resultState, {
                adapter.setList(it)
                // The count covers only the rows in this result, so 8 items gives "8 回答".
                mDatabind.tvReplyNum.text = it.size.toString() + " 回答"
            }, {
                showToast(it.errorMsg)
            })
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.status_color), 80)
        mDatabind.toolbar.init(this) {
            onBackPressed()
        }
        mDatabind.rvReply.adapter = adapter
        mDatabind.rvReply.layoutManager = LinearLayoutManager(this)
        mDatabind.entity = qaEntity

        // The preset question shows built-in replies instead of loading them
        if (TextUtils.equals("未来如何实现碳中和", qaEntity?.title)) {
            // Posted on the list view with a 500 ms delay, so the preset replies appear half a
            // second after the screen opens instead of at once.
            mDatabind.rvReply.postDelayed({
                val data = arrayListOf(
                    QaDetailReplyEntity(
                        "利用可再生能源制甲醇，然后做分布式的发电。可以使用甲醇氢能分布式能源替代一切使用柴油机的场景，和光伏、风能等不稳定可再生能源多能互补。",
                        "",
                        "1626405310000",
                        Constant.REQUEST_APP_NICK_NAME
                    ),
                    QaDetailReplyEntity(
                        "峰谷电与热储能综合利用，火电厂就是半夜也不能停，在半夜12点到早晨6点这个区间，火电厂尽管还在排放大量二氧化碳，但发的电没人用；利用分布式储热模块，在谷电时段把电以热的形式储下来，再在需要时用于供热或空调，可大大降低二氧化碳排放，实现真正的煤改电，再配合屋顶光伏战略及县域经济，进一步减少电能消耗。",
                        "",
                        "1626405200000",
                        Constant.REQUEST_APP_NICK_NAME
                    ),
                    QaDetailReplyEntity(
                        "实现光伏与农业的综合发展，将光伏与农业、畜牧业、水资源利用及沙漠治理并举，实现光伏和沙漠治理结合，及光伏和农业联合减碳。",
                        "",
                        "1626405080000",
                        Constant.REQUEST_APP_NICK_NAME
                    ),
                    QaDetailReplyEntity(
                        "利用煤炭领域的碳中和技术——微矿分离技术。在煤燃烧前，把可燃物及含污染物的矿物质分离开，制备低成本类液体燃料+土壤改良剂，源头解决煤污染、滥用化肥及土壤生态问题，同时低成本生产甲醇、氢气等高附加值化学品。",
                        "",
                        "1626404913000",
                        Constant.REQUEST_APP_NICK_NAME
                    ),
                    QaDetailReplyEntity(
                        "通过现有煤化工与可再生能源结合实现低碳能源系统。一方面可以让现有的煤化工实现净零碳排放，另一方面是通过太阳能、风能、核能电解水制备绿氢和氧气，合成气不经水汽变换，大大降低煤制甲醇的CO2排放。",
                        "",
                        "1626404723000",
                        Constant.REQUEST_APP_NICK_NAME
                    )
                )
                adapter.setList(data)
                mDatabind.tvReplyNum.text = data.size.toString() + " 回答"
            }, 500)
        } else {
            // The pid may be null if the extra was missing, and the result arrives through
            // listData, which is observed in createObserver.
            mViewModel.getQaList(qaEntity?.pid, page)
        }

        mDatabind.tvAnswer.setOnFastClickListener {
            // isLogin already shows a toast and launches login when it returns false, so nothing
            // else is needed on that branch.
            if (isLogin()) {
                startActivity(Intent(this, PublishAnswerActivity::class.java))
            }
        }
    }

    fun isLogin(): Boolean {
        var loggedIn = false
        // The flag defaults to false, so a store without the key counts as logged out.
        if (!MMKV.defaultMMKV().getBoolean("IS_LOGIN", false)) {
            showToast("请先登录")
            // Login is started for a result with request code 1001.
            startActivityForResult(Intent(this, NewLogin2Activity::class.java), 1001)
        } else {
            loggedIn = true
        }
        return loggedIn
    }

}

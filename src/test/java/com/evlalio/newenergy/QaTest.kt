package com.evlalio.newenergy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.ui.home.view.MainActivity
import com.evlalio.newenergy.ui.mine.view.NewLogin2Activity
import com.evlalio.newenergy.ui.qa.adapter.QaAdapter
import com.evlalio.newenergy.ui.qa.adapter.QaDetailReplyAdapter
import com.evlalio.newenergy.ui.qa.entity.QaEntity
import com.evlalio.newenergy.ui.qa.view.PublishAnswerActivity
import com.evlalio.newenergy.ui.qa.view.PublishQuestionActivity
import com.evlalio.newenergy.ui.qa.view.QaDetailActivity
import com.evlalio.newenergy.ui.qa.view.QaFragment
import com.evlalio.newenergy.ui.qa.view.QuestionListActivity
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.KeyBoardUtils
import com.evlalio.newenergy.util.Utils
import com.tencent.mmkv.MMKV
import me.hgj.jetpackmvvm.state.ResultState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Q&A tab, a question's detail, asking and answering, the question list. */
@RunWith(RobolectricTestRunner::class)
class QaTest {
    @Before
    fun server() {
        startServer()
        // KeyBoardUtils.isFastClick keeps its last click in a static across tests, while each test's clock starts anew
        KeyBoardUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else listOfNotNull((v as? TextView)?.text?.toString())

    private fun started(a: Activity, cls: Class<*>): Intent =
        shadowOf(a).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /** MainActivity with its Q&A tab open and the first page of questions shown. */
    private fun openQaTab(): Triple<MainActivity, QaFragment, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_community).performClick()
        idle(0)
        val qa = main.supportFragmentManager.findFragmentByTag("tab_${R.id.rb_community}") as QaFragment
        val list = qa.requireView().findViewById<RecyclerView>(R.id.rv_commend)
        waitUntil { (list.adapter as QaAdapter).data.isNotEmpty() }
        return Triple(main, qa, list)
    }

    private fun tapRow(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle(0)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun qaTabListsServerQuestionsPagesAndOpensDetail() {
        val (main, qa, list) = openQaTab()
        val adapter = list.adapter as QaAdapter
        assertEquals(View.GONE, qa.requireView().findViewById<View>(R.id.iv_banner).visibility)
        // the "13900000000" question (pid 2004) is left out
        assertEquals(setOf("2001", "2002", "2003", "2005"), adapter.data.map { it.pid }.toSet())
        val first = adapter.data[0]
        val row = texts(list.findViewHolderForAdapterPosition(0)!!.itemView)
        listOf(first.title, first.contentShorter, first.authorName, Utils.formatDate(first.releaseDate), first.clickNum, first.commentNum)
            .forEach { assertTrue("$it in $row", it!! in row) }
        // scrolling to the end asks for page 2, which is short: nothing added and paging ends
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(2, qa.page)
        assertEquals(4, adapter.data.size)
        // a failed page goes back a page and shows the retry state
        failLoadMore(adapter.loadMoreModule)
        assertEquals(2, qa.page)
        // a later page that the filter left short of 60 does not end paging
        qa.page = 3
        qa.mViewModel.listData.value = ResultState.onAppSuccess(adapter.data.take(1))
        assertEquals(LoadMoreStatus.Complete, adapter.loadMoreModule.loadMoreStatus)
        val pos = adapter.data.indexOfFirst { it.pid == "2002" }
        tapRow(list, pos)
        assertEquals(adapter.data[pos], started(main, QaDetailActivity::class.java).getParcelableExtra<QaEntity>("data"))
    }

    @Test
    fun bannerOnPage3AndAskAndListNeedLogin() {
        Constant.APP_SHOW_PAGE = AppShowPage.Page3
        try {
            val (main, qa) = openQaTab()
            val banner = qa.requireView().findViewById<View>(R.id.iv_banner)
            assertEquals(View.VISIBLE, banner.visibility)
            banner.performClick()
            val preset = started(main, QaDetailActivity::class.java).getParcelableExtra<QaEntity>("data")!!
            assertEquals("未来如何实现碳中和", preset.title)
            for (id in listOf(R.id.tv_add_qa, R.id.tv_question)) {
                qa.requireView().findViewById<View>(id).performClick()
                assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
                started(main, NewLogin2Activity::class.java)
            }
            MMKV.defaultMMKV().putBoolean("IS_LOGIN", true)
            idle(600)
            qa.requireView().findViewById<View>(R.id.tv_add_qa).performClick()
            started(main, PublishQuestionActivity::class.java)
        } finally {
            Constant.APP_SHOW_PAGE = AppShowPage.Page1
        }
    }

    @Test
    fun questionListShowsHandedQuestionsAndOpensDetail() {
        MMKV.defaultMMKV().putBoolean("IS_LOGIN", true)
        val (main, qa, rows) = openQaTab()
        qa.requireView().findViewById<View>(R.id.tv_question).performClick()
        // through a Parcel, as Android hands an intent to the next screen
        val parcel = Parcel.obtain()
        started(main, QuestionListActivity::class.java).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val intent = Intent.CREATOR.createFromParcel(parcel).apply { setExtrasClassLoader(QaEntity::class.java.classLoader) }
        val screen = Robolectric.buildActivity(QuestionListActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_question)
        val shown = (list.adapter as QaAdapter).data
        assertEquals((rows.adapter as QaAdapter).data, shown)
        assertTrue(shown[1].title!! in texts(list.findViewHolderForAdapterPosition(1)!!.itemView))
        tapRow(list, 1)
        assertEquals(shown[1], started(screen, QaDetailActivity::class.java).getParcelableExtra<QaEntity>("data"))
    }

    private fun detail(entity: QaEntity) = Robolectric.buildActivity(
        QaDetailActivity::class.java, Intent().putExtra("data", entity)).setup().get()

    @Test
    fun detailShowsRepliesAndAnswerNeedsLogin() {
        val asked = QaEntity("1", "2001", "家里装光伏划算吗", "屋顶大约四十平方米，想知道多久能收回成本。",
            "1626405000000", "", "阳光小屋", "128", "3", "11")
        val screen = detail(asked)
        val num = screen.findViewById<TextView>(R.id.tv_reply_num)
        waitUntil { num.text == "3 回答" }
        assertTrue("家里装光伏划算吗" in texts(screen.window.decorView))
        val replies = (screen.findViewById<RecyclerView>(R.id.rv_reply).adapter as QaDetailReplyAdapter).data
        assertEquals(listOf("新能源小编", "光伏老张", "阳光小屋"), replies.map { it.authorName })
        screen.findViewById<View>(R.id.tv_answer).performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        started(screen, NewLogin2Activity::class.java)
        MMKV.defaultMMKV().putBoolean("IS_LOGIN", true)
        idle(600)
        screen.findViewById<View>(R.id.tv_answer).performClick()
        started(screen, PublishAnswerActivity::class.java)

        // the preset question (QaFragment's banner) shows its five built-in replies half a second later
        val preset = detail(QaEntity("", "", "未来如何实现碳中和", "", "1626401989000", "", Constant.REQUEST_APP_NICK_NAME, "", "", ""))
        idle(600)
        assertEquals("5 回答", preset.findViewById<TextView>(R.id.tv_reply_num).text.toString())
        val builtIn = (preset.findViewById<RecyclerView>(R.id.rv_reply).adapter as QaDetailReplyAdapter).data
        assertEquals(5, builtIn.size)
        assertTrue(builtIn[0].contentShorter!!.startsWith("利用可再生能源制甲醇"))
    }

    private fun <A : Activity> publish(cls: Class<A>, refusal: String) {
        MMKV.defaultMMKV().clearAll()
        val dialogs = ShadowDialog.getShownDialogs().size
        val screen = Robolectric.buildActivity(cls).setup().get()
        val text = screen.findViewById<EditText>(R.id.et_content)
        val submit = screen.findViewById<View>(R.id.tv_submit)
        text.setText("  ")
        submit.performClick()
        assertEquals(refusal, ShadowToast.getTextOfLatestToast())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        idle(600)
        text.setText("屋顶光伏要怎么维护？")
        submit.performClick()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        assertFalse(screen.isFinishing || GoldUtil.getDayTask().readComment)
        idle(1600)
        assertFalse(loading.isShowing)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(GoldUtil.getDayTask().readComment)
    }

    @Test
    fun askAndAnswerRefuseEmptyTextThenSucceed() {
        publish(PublishQuestionActivity::class.java, "请输入问题内容")
        publish(PublishAnswerActivity::class.java, "请输入回答内容")
    }
}

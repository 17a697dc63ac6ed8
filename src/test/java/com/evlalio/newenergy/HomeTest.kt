/*
 * Robolectric tests of MainActivity's start, the home tab's column pager, the recommended feed
 * with its banner, a column feed, the article screen and the reply screen. Feeds load
 * asynchronously, so the tests wait with waitUntil for adapter data, history writes or refresh
 * state rather than assuming a fixed delay. Browsing history, favourites, login and gold are read
 * back from the default MMKV store. Started screens are checked through the shadow's intent queue.
 * APP_SHOW_PAGE is a shared global that two tests switch to Page3, and the @After hook puts Page1
 * back so that test order does not matter.
 */
package com.evlalio.newenergy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.ui.community.view.PublishReplyActivity
import com.evlalio.newenergy.ui.home.adapter.CommendAdapter
import com.evlalio.newenergy.ui.home.adapter.HomeViewPagerAdapter
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.view.*
import com.evlalio.newenergy.ui.home.viewmodel.HomeNewsViewModel
import com.evlalio.newenergy.ui.mine.view.NewLogin2Activity
import com.evlalio.newenergy.ui.mine.view.NewMine3Fragment
import com.evlalio.newenergy.ui.qa.view.QaFragment
import com.evlalio.newenergy.ui.shop.view.ShopTabFragment
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.Utils
import com.tencent.mmkv.MMKV
import com.youth.banner.Banner
import me.hgj.jetpackmvvm.state.ResultState
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start and the home tab with its articles. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before fun server() = startServer()
    /**
     * Runs after every test, a failing one included, so Page3 never leaks into the next test.
     */
    @After fun page() { Constant.APP_SHOW_PAGE = AppShowPage.Page1 }

    /**
     * The default is 600 ms; the reply test passes 1600 to reach its delayed finish.
     */
    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * single throws unless exactly one fragment is visible, so this also checks that switching
     * tabs hid the previous one.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.isVisible }
    private fun HomeFragment.pages() = mDatabind.vpHome.adapter as HomeViewPagerAdapter
    /**
     * Maps each row's id to its itemType; a list holding anything other than a CommendDataEntity
     * fails with a cast error.
     */
    private fun ids(list: List<Any>) = list.associate { (it as CommendDataEntity).id to it.itemType }
    /**
     * Ids in stored order; a missing key reads as "[]" and gives an empty list.
     */
    private fun history() = JSONArray(MMKV.defaultMMKV().getString("BROWSING_HISTORY", "[]"))
        .let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } }
    /** The history once a second tap's write had time to land (a duplicate would show within 500 ms). */
    private fun tapRecorded() = runCatching { waitUntil(500) { history().size > 1 } }.let { history() }
    /**
     * Depth-first collection of the text of every TextView under this view.
     */
    private fun View.texts(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())
    /**
     * Consumes the next started intent, requires it to target NormalDetailActivity and returns the
     * article passed in its "share" extra.
     */
    private fun opened(from: Activity): CommendDataEntity {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(NormalDetailActivity::class.java.name, intent.component!!.className)
        return intent.getParcelableExtra("share")!!
    }
    /**
     * The module is put into its failed state first, so loadMoreToLoading acts as a retry; the
     * wait ends only when paging reports End, meaning the retried page came back empty.
     */
    private fun failThenRetry(adapter: CommendAdapter) {
        failLoadMore(adapter.loadMoreModule)
        adapter.loadMoreModule.loadMoreToLoading()
        waitUntil { adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
    }
    /**
     * Fails with a null error if the row at that position is not laid out.
     */
    private fun RecyclerView.tap(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * titles are the tab labels joined by spaces; columns are the "param1" arguments of pages 1 to
     * 5, since page 0 is the recommended feed. For Page1 the columns read "14 16 7 1 17".
     */
    private fun checkHome(main: MainActivity, titles: String, columns: String) {
        val home = main.shown() as HomeFragment
        val tabs = home.mDatabind.tlHome
        assertEquals(titles, (0 until tabs.tabCount).joinToString(" ") { tabs.getTitleView(it).text })
        assertTrue(home.pages().getItem(0) is CommendFragment)
        assertEquals(columns, (1..5).joinToString(" ") {
            (home.pages().getItem(it) as HomeNewsFragment).requireArguments().getString("param1")!!
        })
    }

    @Test
    fun startSwitchesTabsAndHomeShowsSixColumns() {
        val main = launch()
        checkHome(main, "推荐 新能源 电动汽车 油气 装备制造 其他", "14 16 7 1 17")
        // The feed's header comes from DataBindingUtil.bind on head_view_commend.
        val feed = main.findViewById<RecyclerView>(R.id.rv_commend).adapter as CommendAdapter
        assertNotNull(feed.headerLayout!!.findViewById<Banner>(R.id.banner))
        for ((button, page) in listOf(R.id.rb_match to ShopTabFragment::class, R.id.rb_community to QaFragment::class,
                R.id.rb_mine to NewMine3Fragment::class, R.id.rb_home to HomeFragment::class)) {
            // Setting isChecked on the RadioButton fires the group's change listener as a tap
            // would; home comes last, so the loop also checks returning to it.
            main.mDatabind.root.findViewById<android.widget.RadioButton>(button).isChecked = true
            idle()
            assertEquals(page, main.shown()::class)
        }
    }

    @Test
    fun recommendedFeedBannerRowsHistoryPaging() {
        val main = launch()
        val rv = main.findViewById<RecyclerView>(R.id.rv_commend)
        val adapter = rv.adapter as CommendAdapter
        // The feed loads asynchronously, so rows must exist before the banner and the rows are
        // read.
        waitUntil { adapter.data.isNotEmpty() }
        // Banner: the first three kept articles; rows: the rest, type 14 at response index % 6 == 3.
        val pager = adapter.headerLayout!!.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager
        // Three banner pages; instantiating the third and clicking it must open 1003, the third
        // kept article.
        assertEquals(3, pager.adapter!!.count)
        (pager.adapter!!.instantiateItem(pager, 2) as View).performClick()
        assertEquals("1003", opened(main).id)
        // The rows are 1004 to 1010. Articles 1004 and 1010 sit at response indexes 3 and 9, and
        // both give 3 modulo 6, so they carry type 14.
        assertEquals(mapOf("1004" to 14, "1005" to 12, "1006" to 12, "1007" to 12, "1008" to 12, "1009" to 12, "1010" to 14),
            ids(adapter.data))

        // A tapped row opens the article, is recorded once and drawn as viewed.
        val row = (adapter.data[0] as CommendDataEntity).id
        // Adapter position 1 is data[0], because position 0 holds the banner header.
        rv.tap(1)
        assertEquals(row, opened(main).id)
        // The tap writes exactly one history entry: the tapped row.
        waitUntil { history() == listOf(row) }
        assertTrue(adapter.listHistory.containsKey(row))
        // The row is redrawn with the gray title colour once it is in listHistory.
        waitUntil { rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_title)
            .currentTextColor == Utils.getColor(R.color.text_gray) }
        idle()
        // A second tap on the same row must leave the history at one entry.
        rv.tap(1)
        assertEquals(listOf(row), tapRecorded())

        // Load more asks for page 2, which is empty here: the list ends. A failed try is retried
        // with the same page.
        val feed = (main.shown() as HomeFragment).pages().getItem(0) as CommendFragment
        // Status End means page 2 was empty. The page counter still reads 2 because the failed
        // request is sent again rather than moving on.
        failThenRetry(adapter)
        assertEquals(2, feed.page)
        // The empty page added no rows.
        assertEquals(7, adapter.data.size)

        // Pull to refresh reloads page 1.
        val srl = main.findViewById<SwipeRefreshLayout>(R.id.srl)
        // The list is cleared first, so the later count of 7 can only come from the refresh.
        adapter.setList(null)
        // setRefreshing(true) does not notify the listener, so the private mListener is fetched by
        // reflection and called as a swipe would call it.
        srl.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The fragment turns the spinner off when page 1 returns.
        waitUntil { !srl.isRefreshing }
        assertEquals(7, adapter.data.size)
    }

    @Test
    fun page3ShowsItsTitlesAndHidesOtherColumns() {
        // The @After hook resets this to Page1.
        Constant.APP_SHOW_PAGE = AppShowPage.Page3
        val main = launch()
        checkHome(main, "推荐 光伏 储能 氢能 化工 其他", "5 6 11 13 17")
        val commend = (main.shown() as HomeFragment).pages().getItem(0) as CommendFragment
        val adapter = commend.mDatabind.rvCommend.adapter as CommendAdapter
        waitUntil { adapter.data.isNotEmpty() }
        // On Page3 the banner, read from the view model's Success state, holds 1005, 1010 and
        // 1015; the rows are 1016 to 1018.
        assertEquals(listOf("1005", "1010", "1015"),
            (commend.mViewModel.listDataBanner.value as ResultState.Success).data.map { it.id })
        assertEquals(mapOf("1016" to 14, "1017" to 12, "1018" to 12), ids(adapter.data))
        // A column hidden on this page is dropped from a column feed too.
        val vm = HomeNewsViewModel()
        // Column "14" is not among Page3's columns "5 6 11 13 17", so its first page comes back
        // empty.
        vm.getCommendData("14", 1)
        waitUntil { vm.listData.value != null }
        assertEquals(emptyList<Any>(), (vm.listData.value as ResultState.Success).data)
    }

    @Test
    fun columnPageShowsItsColumnAndRecordsHistoryOnce() {
        val main = launch()
        val home = main.shown() as HomeFragment
        // Selecting pager item 1 shows the first column page, which is "14" under Page1.
        home.mDatabind.vpHome.currentItem = 1
        val column = home.pages().getItem(1) as HomeNewsFragment
        val rv = column.mDatabind.rvCommend
        val adapter = rv.adapter as CommendAdapter
        waitUntil { adapter.data.isNotEmpty() }
        // That column's rows are 1001 and 1006.
        assertEquals(setOf("1001", "1006"), ids(adapter.data).keys)
        // The first load-more, triggered by the initial list, must finish before page is read;
        // otherwise the baseline would shift.
        waitUntil { adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        val loaded = column.page
        failThenRetry(adapter)
        // A failed request followed by its retry advances the page by exactly one.
        assertEquals(loaded + 1, column.page)
        val row = (adapter.data[0] as CommendDataEntity).id
        // Column lists have no header, so position 0 is data[0].
        rv.tap(0)
        assertEquals(row, opened(main).id)
        waitUntil { history() == listOf(row) }
        idle()
        rv.tap(0)
        assertEquals(listOf(row), tapRecorded())
        // a column page opened later draws the recorded article as viewed
        val again = (launch().shown() as HomeFragment).pages().getItem(1) as HomeNewsFragment
        waitUntil { (again.mDatabind.rvCommend.adapter as CommendAdapter).listHistory.containsKey(row) }
    }

    /**
     * Opens article 1010 of column "17", passed through the "share" extra; the wait ends once the
     * detail has been bound.
     */
    private fun openArticle() = Robolectric.buildActivity(NormalDetailActivity::class.java,
        Intent().putExtra("share", CommendDataEntity("1010", "17", "绿色电力交易试点开展", "", "", "1", "", "新能源小编", 12)))
        .setup().get().also { a -> waitUntil { a.mDatabind.entity != null } }

    @Test
    fun articleShowsDetailKeepsFavouriteAndAsksLoginBeforeReply() {
        Constant.APP_SHOW_PAGE = AppShowPage.Page3 // the favourite button shows on this page
        val kv = MMKV.defaultMMKV()
        // History is seeded with this article already in it. The last check expects the exact same
        // string, so revisits and un-favouriting must write nothing to it.
        val viewed = "[{\"id\":\"1010\",\"itemType\":12}]"
        kv.putString("BROWSING_HISTORY", viewed)
        val first = openArticle()
        val head = first.headViewBind!!
        waitUntil { head.root.texts().contains("绿色电力交易试点开展") }
        assertTrue(head.root.texts().contains(first.getString(R.string.app_name)))
        // Robolectric keeps the last loadDataWithBaseURL call; the page must contain the article
        // body, with the source-marker part removed.
        val html = shadowOf(head.webview).lastLoadDataWithBaseURL.data
        assertTrue(html.contains("绿色电力交易试点启动"))
        assertFalse(html.contains("源网页由"))
        // Opening an article completes today's readInfo task.
        assertTrue(GoldUtil.dayTask.readInfo)
        first.mDatabind.tvFavorites.performClick()
        idle()
        // The favourite click must set isFavorites through the binding.
        assertEquals(true, first.mDatabind.isFavorites)

        // While logged out, the reply control shows a toast and starts the login screen instead.
        first.mDatabind.rlReply.performClick()
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(NewLogin2Activity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        // Here logging in is only a stored flag, which the next tap reads.
        kv.putBoolean("IS_LOGIN", true)
        idle()
        first.mDatabind.rlReply.performClick()
        val reply = shadowOf(first).nextStartedActivityForResult
        assertEquals(PublishReplyActivity::class.java.name, reply.intent.component!!.className)
        // The reply screen is started for a result with request code 13001.
        assertEquals(13001, reply.requestCode)

        // A second visit: still favourited, ReadInfo paid once today; un-favouriting keeps the history.
        val second = openArticle()
        // On the second visit the favourite state is reloaded from storage.
        waitUntil { second.mDatabind.isFavorites == true }
        // Two visits, one payment: readInfo paid 10 only once today.
        assertEquals("10", kv.getString("USER_GOLD_NUM", null))
        second.mDatabind.tvFavorites.performClick()
        idle()
        // Un-favouriting rewrites USER_FAVORITES without 1010.
        waitUntil { !kv.getString("USER_FAVORITES", "")!!.contains("1010") }
        assertEquals(false, second.mDatabind.isFavorites)
        assertEquals(viewed, kv.getString("BROWSING_HISTORY", null))

        // Content with the source marker but no "<p " tag is shown whole.
        val plain = Robolectric.buildActivity(NormalDetailActivity::class.java,
            Intent().putExtra("share", CommendDataEntity("1003", "7", "", "", "", "3", "", "", 12))).setup().get()
        // Article 1003's content has the marker but no "<p " tag, so the marker text stays in the
        // loaded page.
        val web = shadowOf(plain.headViewBind!!.webview)
        waitUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("源网页由"))
    }

    @Test
    fun publishReplyRefusesEmptyThenReturnsOk() {
        val activity = Robolectric.buildActivity(PublishReplyActivity::class.java).setup().get()
        // With empty text the screen only shows a toast; no progress dialog appears.
        activity.mDatabind.tvSubmit.performClick()
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        activity.mDatabind.etContent.setText("说得好")
        idle()
        activity.mDatabind.tvSubmit.performClick()
        // A valid submit shows a dialog while it runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // 1600 ms covers the screen's delayed finish after submitting.
        idle(1600)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // A posted comment completes today's readComment task.
        assertTrue(GoldUtil.dayTask.readComment)
    }
}

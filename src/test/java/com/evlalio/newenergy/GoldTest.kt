/*
 * Robolectric tests of the gold reward rules and of the screens built on them: MainActivity,
 * MyTaskActivity, SignInActivity and the shop tab. Gold and task state live in the default MMKV
 * store, which the tests both seed (login flag, an old sign-in date) and read back
 * (USER_GOLD_NUM). A screen started from another is taken from the shadow's started-intent queue,
 * built with that same intent and driven by clicks. Its result is then handed back to MainActivity
 * with receiveResult, so the tab switch or header refresh can be checked. The main looper is
 * advanced by hand with idle() after clicks, so posted work runs before the asserts.
 */
package com.evlalio.newenergy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.ui.glod.view.MyTaskActivity
import com.evlalio.newenergy.ui.glod.view.SignInActivity
import com.evlalio.newenergy.ui.home.view.HomeFragment
import com.evlalio.newenergy.ui.home.view.MainActivity
import com.evlalio.newenergy.ui.mine.view.PersonalDataActivity
import com.evlalio.newenergy.ui.qa.view.QaFragment
import com.evlalio.newenergy.ui.shop.view.ShopFragment
import com.evlalio.newenergy.ui.shop.view.ShopTabFragment
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import com.flyco.tablayout.SlidingTabLayout
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Gold tasks, the task and sign-in screens from the "mine" tab, and the shop tab. */
@RunWith(RobolectricTestRunner::class)
class GoldTest {
    /**
     * A getter, so each use asks MMKV for its default instance afresh rather than holding one.
     */
    private val kv get() = MMKV.defaultMMKV()
    /**
     * The gold balance as stored text; "0" when nothing has been paid yet.
     */
    private fun gold() = kv.getString("USER_GOLD_NUM", "0")
    /**
     * Runs the main-looper tasks that fall due within the next 600 ms of Robolectric's looper
     * clock, so delayed posts from clicks and tab switches take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Starts the server before each test, ahead of any activity build that loads data.
     */
    @Before
    fun server() = startServer()

    /** Opens MainActivity on the "mine" tab and returns it. */
    private fun mineTab(): MainActivity {
        // setup() drives create, start, resume and visible, so the view tree exists for
        // findViewById.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_mine).performClick()
        idle()
        return main
    }

    /** MainActivity's fragment for the tab [radio], which must be the one shown. */
    private fun shown(main: MainActivity, radio: Int): Fragment {
        // Only fragments tagged "tab_…" are MainActivity tabs; any other fragment in the manager
        // is ignored.
        val tabs = main.supportFragmentManager.fragments.filter { it.tag?.startsWith("tab_") == true }
        // single fails unless exactly one tab is not hidden, and that tab's tag must be "tab_"
        // plus the radio id, which ties the visible fragment to the button that chose it.
        return tabs.single { !it.isHidden }.also { assertEquals("tab_$radio", it.tag) }
    }

    // The rules the task screens rest on.
    @Test
    fun goldOncePerTaskAndNewDayResetsDailyTasksOnly() {
        // Seven undone tasks: four daily ones (daySign, readInfo, readMatch, readComment) and
        // three newcomer ones (firstLogin, updateNickName, followUser).
        assertEquals(7, GoldUtil.getUndoneNum())
        // Each type is recorded twice, to show that the second call pays nothing.
        GoldUtil.updateDate(GoldType.DaySign)
        GoldUtil.updateDate(GoldType.DaySign)
        GoldUtil.updateDate(GoldType.FirstLogin)
        GoldUtil.updateDate(GoldType.FirstLogin)
        // 10 for the sign-in plus 100 for the first login gives 110; the repeated calls added
        // nothing.
        assertEquals("110", gold())
        // Two tasks are done, so 7 − 2 = 5 remain.
        assertEquals(5, GoldUtil.getUndoneNum())
        assertTrue(GoldUtil.dayTask.daySign && GoldUtil.getDayTask().daySign)
        assertFalse(GoldUtil.dayTask.readInfo || GoldUtil.dayTask.readMatch || GoldUtil.dayTask.readComment)
        assertTrue(GoldUtil.newHand.firstLogin)
        assertFalse(GoldUtil.newHand.updateNickName || GoldUtil.newHand.followUser)

        // A new day: the sign-in was recorded on an older date.
        kv.putString("GOLD_TASK_DAY_SIGN", "2000-01-01")
        // getDayTask re-reads the stored dates, so a sign-in dated before today counts as undone
        // again, while the newcomer flag stays set.
        assertFalse(GoldUtil.getDayTask().daySign)
        assertTrue(GoldUtil.newHand.firstLogin)
        // Only daySign came back: 5 + 1 = 6.
        assertEquals(6, GoldUtil.getUndoneNum())
        GoldUtil.updateDate(GoldType.DaySign)
        GoldUtil.updateDate(GoldType.FirstLogin)
        // The new day's sign-in pays 10 again (110 + 10 = 120); FirstLogin, a one-time task, pays
        // nothing.
        assertEquals("120", gold())
        assertTrue(GoldUtil.dayTask.daySign)
    }

    // Task screen from the "mine" tab; its TYPE results switch MainActivity's tab.
    @Test
    fun taskScreenShowsTasksAndSwitchesTabs() {
        // The user is logged in and signed in before the screens are built, so the task list shows
        // the sign-in as done.
        kv.putBoolean("IS_LOGIN", true)
        GoldUtil.updateDate(GoldType.DaySign)
        val main = mineTab()
        listOf(
            Triple(R.id.tv_read_info, R.id.rb_home, HomeFragment::class.java) to MyTaskActivity.TYPE_HOME,
            Triple(R.id.tv_read_match, R.id.rb_match, ShopTabFragment::class.java) to MyTaskActivity.TYPE_MATCH,
            Triple(R.id.tv_read_comment, R.id.rb_community, QaFragment::class.java) to MyTaskActivity.TYPE_COMMUNITY
        ).forEachIndexed { i, (views, type) ->
            val (button, radio, fragment) = views
            // The previous round switched MainActivity to another tab, so the mine tab is selected
            // again before its task entry is clicked.
            main.findViewById<View>(R.id.rb_mine).performClick()
            main.findViewById<View>(R.id.tv_task).performClick()
            idle()
            // nextStartedActivity removes the intent from the queue, so each round sees only its
            // own start.
            val open = shadowOf(main).nextStartedActivity
            assertEquals(MyTaskActivity::class.java.name, open.component?.className)
            val task = Robolectric.buildActivity(MyTaskActivity::class.java, open).setup().get()
            idle()
            // The labels and the two navigation entries are checked in the first round only; the
            // intents those clicks start are consumed here, so they never reach a later round.
            if (i == 0) {
                assertEquals("已完成", text(task, R.id.tv_day_sign))
                assertFalse(task.findViewById<View>(R.id.tv_day_sign).isEnabled)
                for (id in listOf(R.id.tv_read_info, R.id.tv_read_match, R.id.tv_update_nick_name, R.id.tv_follow_name))
                    assertEquals("去完成", text(task, id))
                task.findViewById<View>(R.id.tv_update_nick_name).performClick()
                assertEquals(PersonalDataActivity::class.java.name, shadowOf(task).nextStartedActivity.component?.className)
                task.findViewById<View>(R.id.tv_day_sign).performClick()
                assertEquals(SignInActivity::class.java.name, shadowOf(task).nextStartedActivity.component?.className)
            }
            // Each read task's button ends the screen with RESULT_OK and a TYPE extra that names
            // the tab to show.
            task.findViewById<View>(button).performClick()
            assertTrue(task.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(task).resultCode)
            val result = shadowOf(task).resultIntent
            assertEquals(type, result.getStringExtra(MyTaskActivity.TYPE))
            // Delivers the result to MainActivity as the answer to the start made with open, which
            // is what makes it switch tab.
            shadowOf(main).receiveResult(open, Activity.RESULT_OK, result)
            idle()
            assertTrue(main.findViewById<RadioButton>(radio).isChecked)
            assertTrue(fragment.isInstance(shown(main, radio)))
        }
    }

    // Sign-in from the "mine" tab.
    @Test
    fun signInRecordsTodayAndMineTabSaysSo() {
        kv.putBoolean("IS_LOGIN", true)
        val main = mineTab()
        assertEquals("今日未签到", text(main, R.id.tv_sign_in_desc))
        main.findViewById<View>(R.id.tv_sign_in).performClick()
        val open = shadowOf(main).nextStartedActivity
        val sign = Robolectric.buildActivity(SignInActivity::class.java, open).setup().get()
        sign.findViewById<View>(R.id.tv_sign_in).performClick()
        assertTrue(sign.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(sign).resultCode)
        // Pressing sign-in records today's daySign and pays 10 before the screen finishes.
        assertTrue(GoldUtil.dayTask.daySign)
        assertEquals("10", gold())
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(sign).resultIntent)
        idle()
        assertEquals("今日已签到", text(main, R.id.tv_sign_in_desc))
        // After the result the header re-reads the tasks: 7 − 1 = 6 still pending.
        assertEquals("6个任务待完成", text(main, R.id.tv_undone_task))
        // Signed today: the screen only says so.
        val again = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        assertEquals("已签到", text(again, R.id.tv_sign_in))
        assertFalse(again.findViewById<View>(R.id.tv_sign_in).isEnabled)
    }

    // The shop tab's five columns for the page set in force.
    @Test
    fun shopTabShowsFiveColumnsOfThePageInForce() {
        // APP_SHOW_PAGE is a global that the shop tab reads when it is built; the old value is
        // restored in finally, so later tests see it unchanged.
        val saved = Constant.APP_SHOW_PAGE
        try {
            mapOf(
                AppShowPage.Page1 to listOf("精选商品", "太阳能发电板", "太阳能电池板", "太阳能电池", "电池板"),
                AppShowPage.Page3 to listOf("精选商品", "光伏电池", "光伏发电板", "发电板", "降级光伏板")
            ).forEach { (page, titles) ->
                Constant.APP_SHOW_PAGE = page
                // A fresh MainActivity is built for each page set, since the titles are fixed when
                // the tab is built.
                val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                main.findViewById<View>(R.id.rb_match).performClick()
                idle()
                val shop = shown(main, R.id.rb_match) as ShopTabFragment
                val root = shop.requireView()
                val tabs = root.findViewById<SlidingTabLayout>(R.id.tl_home)
                assertEquals(titles, (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
                // The toolbar is visible only for Page1.
                assertEquals(page == AppShowPage.Page1, root.findViewById<View>(R.id.toolbar).visibility == View.VISIBLE)
                val pager = root.findViewById<ViewPager>(R.id.vp_home)
                val pages = shop.childFragmentManager.fragments.filterIsInstance<ShopFragment>()
                // The pager must hold five pages, one for each title.
                assertEquals(5, pager.adapter?.count)
                // Compared as sets because fragment order in the child manager need not follow tab
                // order; the sets are still equal only if every title appears on a created
                // ShopFragment.
                assertEquals(titles.toSet(), pages.map {
                    it.requireView().findViewById<TextView>(R.id.tv_title).text.toString()
                }.toSet())
            }
        } finally {
            Constant.APP_SHOW_PAGE = saved
        }
    }
}

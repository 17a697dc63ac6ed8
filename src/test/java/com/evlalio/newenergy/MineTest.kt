/*
 * Robolectric tests of the mine tab's header for guests and logged-in users, login and
 * registration with their input checks, the profile editor, messages, browsing history and the
 * plain screens the tab opens. Each test seeds the default MMKV store before mine() builds
 * MainActivity, because the tab reads the login flag, name, sign, gold and unread count while it
 * is set up. Screens are followed through the shadow's started-intent queue: next() builds the
 * started screen from its own intent, and results are handed back with receiveResult so the header
 * refresh can be checked. click() settles the main looper before and after each tap. Login,
 * register and save calls are awaited with waitUntil.
 */
package com.evlalio.newenergy

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.evlalio.newenergy.api.apiService
import com.evlalio.newenergy.ui.glod.view.MyGoldActivity
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.view.*
import com.evlalio.newenergy.ui.mine.view.*
import com.evlalio.newenergy.util.*
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

/** The "mine" tab, login, registration, profile and the plain screens it opens. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * A getter, so each access asks for MMKV's default instance.
     */
    private val kv get() = MMKV.defaultMMKV()
    /**
     * Seven characters: long enough to pass the length check, which rejects five.
     */
    private val pw = "secret1"

    private fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Expected messages come from resources, so they follow the app's own texts.
     */
    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /** A view of [a]; in MainActivity, of the mine tab (the home feed's rows reuse ids such as iv_pic). */
    private fun <T : View> find(a: Activity, id: Int): T = (if (a is MainActivity) a.supportFragmentManager
        .fragments.first { it is NewMine3Fragment }.requireView() else a.window.decorView).findViewById(id)
    private fun text(a: Activity, id: Int) = find<TextView>(a, id).text.toString()
    private fun shown(a: Activity, id: Int) = find<View>(a, id).visibility == View.VISIBLE
    private fun type(a: Activity, vararg f: Pair<Int, String>) = f.forEach { find<EditText>(a, it.first).setText(it.second) }
    /**
     * idle() runs first so earlier posts settle before the tap; idle(0) then runs what the tap
     * posted for now, without moving the clock.
     */
    private fun click(a: Activity, id: Int) { idle(); find<View>(a, id).performClick(); idle(0) }

    private fun mine(): MainActivity {
        // The server is started here, so tests built on mine() need no @Before hook.
        startServer()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_mine).performClick()
        idle(0)
        return main
    }

    /** The screen [from] started last, which must be a [cls], built from that intent. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun back(a: Activity) {
        // The toolbar's navigation button is its ImageButton child; first throws if the toolbar
        // has none.
        val bar = a.findViewById<Toolbar>(R.id.toolbar)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The back button must finish the screen.
        assertTrue(a.isFinishing)
    }

    private fun register(reg: Activity, mobile: String) {
        type(reg, R.id.et_mobile to mobile, R.id.et_password to pw, R.id.et_repeat_password to pw)
        click(reg, R.id.tv_register)
    }

    /**
     * The request body for the api calls made outside the screens: a register call, and a login
     * used to read saved data.
     */
    private fun body(mobile: String) = "{\"mobile\":\"$mobile\",\"password\":\"$pw\"}".toRequestBody()
    private fun texts(a: Activity, vararg ids: Int) = ids.map { text(a, it) }
    /**
     * Presses the confirm control of the newest dialog; fails with a null error if no dialog was
     * shown.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()

    @Test
    fun guestAndUserHeaderAndLogout() {
        val main = mine()
        // The guest header shows the default name, all seven tasks pending and a login prompt in
        // place of the sign-in state.
        val guest = listOf(str(R.string.default_user_name_hint), "7个任务待完成", "请登录")
        val header = intArrayOf(R.id.tv_user_name, R.id.tv_undone_task, R.id.tv_sign_in_desc)
        assertEquals(guest, texts(main, *header))
        assertFalse(shown(main, R.id.tv_exit_login))
        // A guest who taps the follow row gets a toast and the login screen.
        click(main, R.id.rl_follow)
        assertEquals("请先登录", toast())
        val login = shadowOf(main).nextStartedActivity
        assertEquals(NewLogin3Activity::class.java.name, login.component!!.className)

        // The login is simulated through storage; FirstLogin pays 100 and leaves 6 tasks pending.
        kv.putBoolean("IS_LOGIN", true)
        kv.putString("USER_NAME", "张三")
        kv.putString("USER_SIGN", "天天向上")
        GoldUtil.updateDate(GoldType.FirstLogin)
        // receiveResult with the login intent makes the tab re-read storage.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null)
        assertEquals(listOf("张三", "6个任务待完成", "今日未签到", "天天向上", "100"),
            texts(main, *header, R.id.tv_sign, R.id.tv_my_gold_num))

        click(main, R.id.tv_exit_login)
        confirm()
        // The default is true, so a missing key would fail as well; logout must store false.
        assertFalse(kv.getBoolean("IS_LOGIN", true))
        // After logout the header returns to the guest texts.
        assertEquals(guest, texts(main, *header))
        assertFalse(shown(main, R.id.tv_exit_login))
    }

    @Test
    fun loginFromMineTab() {
        val mobile = "13300000011"
        val main = mine()
        click(main, R.id.tv_user_name)
        // peek leaves the intent queued for next() and keeps it, so the login result can be
        // delivered to the tab later.
        val loginIntent = shadowOf(main).peekNextStartedActivity()
        val login = next(main, NewLogin3Activity::class.java)
        click(login, R.id.tv_register)
        val reg = next(login, NewRegister2Activity::class.java)
        register(reg, mobile)
        // Registration answers with a dialog; confirming it closes the register screen.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        confirm()

        type(login, R.id.et_mobile to mobile, R.id.et_password to "wrong12")
        click(login, R.id.tv_login)
        // The wrong password ends in a toast, and the login flag stays unset.
        waitUntil { toast() == "密码错误" }
        assertFalse(kv.getBoolean("IS_LOGIN", false))
        type(login, R.id.et_password to pw)
        click(login, R.id.tv_login)
        waitUntil { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(kv.getBoolean("IS_LOGIN", false))
        // The name defaults to the mobile number, and the first login pays 100.
        assertEquals(listOf(mobile, mobile, "100"), listOf("USER_MOBILE", "USER_NAME", "USER_GOLD_NUM").map { kv.getString(it, null) })

        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_OK, null)
        // With no sign stored, the default sign text is shown.
        assertEquals(listOf(mobile, str(R.string.default_sign), "100", "6个任务待完成"),
            texts(main, R.id.tv_user_name, R.id.tv_sign, R.id.tv_my_gold_num, R.id.tv_undone_task))
    }

    /** Each case fills [ids] from "a|b|c" and must be refused with its toast, nothing sent. */
    private fun checks(a: Activity, button: Int, ids: IntArray, vararg cases: Pair<String, Int>) {
        // Fields are filled by position from the "|"-separated parts, and an empty part clears its
        // field. For example, "13300000010|" sets the mobile, leaves the password empty and must
        // give the please-input-password message.
        for ((input, msg) in cases) {
            ids.zip(input.split("|")).forEach { find<EditText>(a, it.first).setText(it.second) }
            click(a, button)
            // The latest toast is read, so each case must raise its own toast with its resource
            // text.
            assertEquals(str(msg), toast())
        }
        // After all the refusals the button must still be enabled.
        assertTrue(find<View>(a, button).isEnabled)
    }

    /**
     * " 12345 " is seven characters with its spaces, yet it must be refused for length, so the
     * spaces around it do not count.
     */
    @Test
    fun loginChecks() = checks(Robolectric.buildActivity(NewLogin3Activity::class.java).setup().get(),
        R.id.tv_login, intArrayOf(R.id.et_mobile, R.id.et_password),
        "|" to R.string.please_input_mobile, "1330000001|" to R.string.hint_input_correct_mobile,
        "13300000010|" to R.string.please_input_password, "13300000010| 12345 " to R.string.hint_input_password_length)

    @Test
    fun registerAndTakenMobile() {
        val mobile = "13300000012"
        val main = mine()
        // A guest who taps the avatar is sent to login.
        click(main, R.id.iv_pic)
        val login = next(main, NewLogin3Activity::class.java)
        click(login, R.id.tv_register)
        val reg = next(login, NewRegister2Activity::class.java)
        register(reg, mobile)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The register screen sets RESULT_OK while showing the pending-review dialog, before
        // confirm closes it.
        assertEquals("您注册信息已提交，等待管理员审核",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals(Activity.RESULT_OK, shadowOf(reg).resultCode)
        confirm()
        assertTrue(reg.isFinishing)

        click(login, R.id.tv_register)
        val again = next(login, NewRegister2Activity::class.java)
        register(again, mobile)
        // A second registration of the same number is refused with a toast, and the screen stays
        // open.
        waitUntil { toast() == "该手机号已注册" }
        assertFalse(again.isFinishing)
    }

    /**
     * The cases follow the screen's checks in order: empty mobile, a number starting with 2, empty
     * password, a five-character password, a missing repeat and a repeat that differs.
     */
    @Test
    fun registerChecks() = checks(Robolectric.buildActivity(NewRegister2Activity::class.java).setup().get(),
        R.id.tv_register, intArrayOf(R.id.et_mobile, R.id.et_password, R.id.et_repeat_password),
        "||" to R.string.please_input_mobile, "23300000010||" to R.string.hint_input_correct_mobile,
        "13300000010||" to R.string.please_input_password, "13300000010|12345|" to R.string.hint_input_password_length,
        "13300000010|123456|" to R.string.please_input_again_password,
        "13300000010|123456|1234567" to R.string.hint_password_atypism)

    @Test
    fun personalData() {
        val mobile = "13300000013"
        startServer()
        // The account is created through the api first, so the login below can read back the saved
        // profile.
        assertTrue(runBlocking { apiService.register(body(mobile)) }.isSucces())
        val keys = listOf("USER_NAME", "USER_SEX", "USER_BIRTHDAY", "USER_SIGN")
        val fields = intArrayOf(R.id.et_nick_name, R.id.tv_sex, R.id.tv_birthday, R.id.et_personal_sign)
        val old = listOf("老王", "帅哥", "1980-1-1", "旧签名")
        // The store is seeded before mine(), so the profile screen opens filled with the old
        // values.
        kv.putBoolean("IS_LOGIN", true)
        kv.putString("USER_MOBILE", mobile)
        keys.zip(old).forEach { kv.putString(it.first, it.second) }
        val main = mine()
        click(main, R.id.tv_user_name)
        val intent = shadowOf(main).peekNextStartedActivity()
        val pd = next(main, PersonalDataActivity::class.java)
        assertEquals(old, texts(pd, *fields))

        click(pd, R.id.tv_sex)
        val rows = ArrayList<View>()
        // The sex choice dialog's row is found by its text.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(rows, "美女", View.FIND_VIEWS_WITH_TEXT)
        rows.single().performClick()
        assertEquals("美女", text(pd, R.id.tv_sex))
        click(pd, R.id.tv_birthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based: 2 is March, shown as "1990-3-5" without zero
        // padding.
        picker.updateDate(1990, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertEquals("1990-3-5", text(pd, R.id.tv_birthday))

        // A nickname made only of spaces is refused.
        type(pd, R.id.et_nick_name to "  ")
        click(pd, R.id.tv_confirm)
        assertEquals(str(R.string.please_input_nick_name), toast())
        type(pd, R.id.et_nick_name to "小李", R.id.et_personal_sign to "新签名")
        // a failed save leaves the button usable for another try
        serverDown {
            click(pd, R.id.tv_confirm)
            waitUntil { find<View>(pd, R.id.tv_confirm).isEnabled }
        }
        click(pd, R.id.tv_confirm)
        waitUntil { pd.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pd).resultCode)
        val new = listOf("小李", "美女", "1990-3-5", "新签名")
        assertEquals(new, keys.map { kv.getString(it, null) })
        // Saving the nickname completes the updateNickName task, which pays 100 and leaves 6
        // tasks.
        assertEquals("100", kv.getString("USER_GOLD_NUM", null))
        // A login through the api returns the profile as stored on the server.
        val saved = runBlocking { apiService.login(body(mobile)) }.data
        assertEquals(new, listOf(saved.userName, saved.sex, saved.birthday, saved.sign))

        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(listOf("小李", "新签名", "6个任务待完成"), texts(main, R.id.tv_user_name, R.id.tv_sign, R.id.tv_undone_task))
    }

    @Test
    fun messagesHideUnreadMarker() {
        kv.putBoolean("IS_LOGIN", true)
        // Any non-zero count shows the unread dot.
        kv.putInt("USER_IS_UNREAD_MESSAGE", 2)
        val main = mine()
        assertTrue(shown(main, R.id.v_unread_message))
        click(main, R.id.iv_message)
        val intent = shadowOf(main).peekNextStartedActivity()
        val msg = next(main, MessageActivity::class.java)
        // Opening the message screen clears the stored count to 0.
        assertEquals(0, kv.getInt("USER_IS_UNREAD_MESSAGE", -1))
        back(msg)
        assertEquals(Activity.RESULT_OK, shadowOf(msg).resultCode)
        // The returned result makes the tab hide the dot.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        assertFalse(shown(main, R.id.v_unread_message))
    }

    @Test
    fun browsingHistory() {
        kv.putBoolean("IS_LOGIN", true)
        // Two articles are stored as Gson JSON, in the shape the history screen reads.
        val seen = listOf("1001" to "光伏装机容量再创新高", "1002" to "电动汽车销量持续增长")
            .map { CommendDataEntity(it.first, "14", it.second, "", "1626405310000", "1", "", "新能源小编", 12) }
        kv.putString("BROWSING_HISTORY", Gson().toJson(seen))
        val main = mine()
        click(main, R.id.rl_browsing_history)
        val history = next(main, BrowsingHistoryActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.rv_commend)
        idle()
        // Rows appear in stored order, so position 1 is article 1002.
        assertEquals(2, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val open = shadowOf(history).nextStartedActivity
        assertEquals(NormalDetailActivity::class.java.name, open.component!!.className)
        assertEquals("1002", open.getParcelableExtra<CommendDataEntity>("share")!!.id)
        back(history)
    }

    @Test
    fun plainScreensOpenAndGoBack() {
        kv.putBoolean("IS_LOGIN", true)
        kv.putString("USER_GOLD_NUM", "120")
        val main = mine()
        // Each row's screen must show the given title in its toolbar; ids are matched to screens
        // as listed, not by their names.
        for ((id, screen, title) in listOf(
            Triple(R.id.rl_follow, FollowActivity::class.java, "我的关注"),
            Triple(R.id.rl_feedback, FeedbackActivity::class.java, "意见反馈"),
            Triple(R.id.rl_about, UsAboutActivity::class.java, "关于我们"),
            Triple(R.id.rl_change_password, SettingActivity::class.java, "设置"),
            Triple(R.id.rl_personal_data, MyGoldActivity::class.java, "我的金币"))) {
            click(main, id)
            val a = next(main, screen)
            val found = ArrayList<View>()
            a.findViewById<Toolbar>(R.id.toolbar).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
            assertTrue(title, found.isNotEmpty())
            // The gold screen shows the stored balance of "120".
            if (a is MyGoldActivity) assertEquals("120", text(a, R.id.tv_gold_num))
            back(a)
        }
    }
}

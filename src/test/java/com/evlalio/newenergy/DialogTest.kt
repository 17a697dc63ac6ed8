package com.evlalio.newenergy

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.evlalio.newenergy.ui.glod.view.SignInActivity
import com.evlalio.newenergy.widget.HintDialog
import com.evlalio.newenergy.widget.LoadingDialog
import com.evlalio.newenergy.widget.ProgressBarDialog
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** HintDialog, LoadingDialog and ProgressBarDialog through their builders. */
@RunWith(RobolectricTestRunner::class)
class DialogTest {
    private val host by lazy { Robolectric.buildActivity(SignInActivity::class.java).setup().get() }
    private fun view(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun hintDialogShowsWhatIsSetAndRunsListeners() {
        var clicked = ""
        fun dialog(keepOpen: Boolean = false) = HintDialog.Builder(host)
            .setTitleText("系统提示")
            .setContentText("是否确认退出登录？")
            .setConfirmButton("确定", { clicked += "confirm" }, !keepOpen)
            .setCancelButton("取消") { clicked += "cancel" }
            .apply { show() }

        val first = dialog()
        assertTrue(first.isShowing)
        assertEquals("系统提示", text(R.id.tv_hint))
        assertEquals("是否确认退出登录？", text(R.id.tv_content))
        assertEquals("确定", text(R.id.tv_confirm))
        assertEquals("取消", text(R.id.tv_cancel))
        for (id in listOf(R.id.tv_hint, R.id.tv_content, R.id.tv_cancel, R.id.view_line))
            assertEquals(View.VISIBLE, view(id).visibility)
        view(R.id.tv_confirm).performClick()
        assertEquals("confirm", clicked)
        assertFalse(first.isShowing)

        val second = dialog()
        view(R.id.tv_cancel).performClick()
        assertEquals("confirmcancel", clicked)
        assertFalse(second.isShowing)

        // A confirm button set not to dismiss leaves closing to its listener.
        val third = dialog(keepOpen = true)
        view(R.id.tv_confirm).performClick()
        assertEquals("confirmcancelconfirm", clicked)
        assertTrue(third.isShowing)

        // Without a cancel button only confirm shows, and it just closes the dialog.
        val plain = HintDialog.Builder(host).setContentText("内容").apply { show() }
        assertEquals(View.GONE, view(R.id.tv_cancel).visibility)
        assertEquals(View.GONE, view(R.id.tv_hint).visibility)
        view(R.id.tv_confirm).performClick()
        assertFalse(plain.isShowing)
    }

    @Test
    fun loadingDialogShowsAndHidesItsIndicator() {
        val loading = LoadingDialog(host).setText("提交中...")
        loading.show()
        assertTrue(loading.isShowing)
        assertEquals(View.VISIBLE, view(R.id.AVLoadingIndicatorView).visibility)
        assertEquals("提交中...", text(R.id.tv_loading_dialog_text))
        loading.dismiss()
        assertFalse(loading.isShowing)
        assertEquals(View.INVISIBLE, view(R.id.AVLoadingIndicatorView).visibility)
    }

    @Test
    fun progressBarDialogShowsTitleAndTakesProgress() {
        val progress = ProgressBarDialog.Builder(host).setTitleText("正在下载")
        progress.show()
        assertTrue(progress.isShowing)
        assertEquals(View.VISIBLE, view(R.id.tv_hint).visibility)
        assertEquals("正在下载", text(R.id.tv_hint))
        progress.setProgress(40.0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(40.0, (view(R.id.progress_bar) as RoundedProgressBar).progressPercentage, 0.01)
        progress.dismiss()
        assertFalse(progress.isShowing)
    }
}

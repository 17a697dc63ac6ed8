/*
 * Shared base for screens that post text. A subclass supplies its layout and a publish step; this
 * class wires the toolbar's back arrow, the blank check and the loading dialog. A submit tap
 * checks the text, shows the dialog with loadingText, then runs publish in the activity's
 * lifecycle scope. Dismissing the dialog goes through dismissLoading.
 */
package com.evlalio.newenergy.ui.community.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import com.jaeger.library.StatusBarUtil
import com.evlalio.newenergy.R
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.util.Utils
import com.evlalio.newenergy.widget.LoadingDialog
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 发表评论、提问、回答共用：layouts with toolbar, et_content and tv_submit. An empty text is
 * refused with [emptyHint]; otherwise the loading dialog stays up until [publish] (the screen's
 * publishSuccess) closes it.
 */
abstract class PublishTextActivity<DB : ViewDataBinding>(
    private val emptyHint: String,
    private val loadingText: String
) : BaseVmDbActivity<BaseViewModel, DB>() {

    /**
     * Built on the first showLoading, so a screen that never submits creates no dialog.
     */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    abstract suspend fun publish()

    override fun initView(savedInstanceState: Bundle?) {
        // 80 is the status-bar alpha passed to StatusBarUtil.
        StatusBarUtil.setColor(this, Utils.getColor(R.color.status_color), 80)
        findViewById<Toolbar>(R.id.toolbar).init(this) {
            onBackPressed()
        }
        val content = findViewById<EditText>(R.id.et_content)
        // The fast-click guard drops a second tap within 500 ms, so a double tap does not start
        // two publishes.
        findViewById<View>(R.id.tv_submit).setOnFastClickListener {
            // Text is trimmed first, so whitespace-only input such as "   " counts as empty and is
            // refused.
            if (content.text.toString().trim().isEmpty()) {
                showToast(emptyHint)
                return@setOnFastClickListener
            }
            showLoading(loadingText)
            // The coroutine belongs to the activity's lifecycle, so it is cancelled if the screen
            // is destroyed before publish returns.
            lifecycleScope.launch {
                publish()
            }
        }
    }

    override fun createObserver() {
    }

    override fun showLoading(message: String) {
        loadingDialog.setText(message).show()
    }

    override fun dismissLoading() {
        loadingDialog.dismiss()
    }
}

package com.evlalio.newenergy.ui.community.view

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.jaeger.library.StatusBarUtil
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityPublishReplyBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.util.Utils
import com.evlalio.newenergy.widget.LoadingDialog
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 发表评论
 */
class PublishReplyActivity : BaseVmDbActivity<BaseViewModel, ActivityPublishReplyBinding>() {

    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    override fun layoutId(): Int = R.layout.activity_publish_reply

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.status_color), 80)
        mDatabind.toolbar.init(this) {
            onBackPressed()
        }
        mDatabind.tvSubmit.setOnFastClickListener {
            // An empty text is refused; otherwise the loading dialog stays up until publishSuccess
            // closes it.
            if (mDatabind.etContent.text.toString().trim().isEmpty()) {
                showToast("请输入评论内容")
                return@setOnFastClickListener
            }
            showLoading("发表中...")
            lifecycleScope.launch {
                publishSuccess()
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

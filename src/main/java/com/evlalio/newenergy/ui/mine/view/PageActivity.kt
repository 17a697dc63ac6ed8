package com.evlalio.newenergy.ui.mine.view

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import com.jaeger.library.StatusBarUtil
import com.evlalio.newenergy.R
import com.evlalio.newenergy.init
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * The plain screens the "mine" tab opens: the status bar colour and a toolbar (id toolbar) whose
 * back arrow closes the screen; subclasses add what their page shows.
 */
abstract class PageActivity<DB : ViewDataBinding> : BaseVmDbActivity<BaseViewModel, DB>() {

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.purple_500), 60)
        findViewById<Toolbar>(R.id.toolbar).init(this) { onBackPressed() }
    }

    override fun createObserver() {

    }

    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }
}

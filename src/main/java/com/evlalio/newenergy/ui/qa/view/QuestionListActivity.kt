package com.evlalio.newenergy.ui.qa.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaeger.library.StatusBarUtil
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityQuestionListBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.ui.qa.adapter.QaAdapter
import com.evlalio.newenergy.ui.qa.entity.QaEntity
import com.evlalio.newenergy.util.KeyBoardUtils
import com.evlalio.newenergy.util.Utils
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 问题列表：显示问答页传入的问题
 */
class QuestionListActivity : BaseVmDbActivity<BaseViewModel, ActivityQuestionListBinding>() {

    private val adapter: QaAdapter by lazy { QaAdapter() }

    override fun layoutId(): Int = R.layout.activity_question_list

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Utils.getColor(R.color.status_color), 80)
        mDatabind.toolbar.init(this) {
            onBackPressed()
        }
        mDatabind.rvQuestion.layoutManager = LinearLayoutManager(this)
        mDatabind.rvQuestion.adapter = adapter
        // QaFragment passes its rows as a Serializable ArrayList under "list".
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("list") as? ArrayList<QaEntity>
        adapter.setList(list)
        adapter.setOnItemClickListener { _, _, position ->
            if (KeyBoardUtils.isFastClick()) {
                startActivity(Intent(this, QaDetailActivity::class.java).putExtra("data", adapter.getItem(position)))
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

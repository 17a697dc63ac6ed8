/*
 * Shows a paged Q&A list in a RecyclerView. initView asks the view model for page 1 and wires up
 * the clicks. The load-more listener raises the shared page counter and requests the next page,
 * and createObserver reads that same counter to decide whether a result replaces the adapter's
 * list or is appended to it. Publishing a question and opening the question list both check
 * isLogin first. The header layout is chosen by Constant.APP_SHOW_PAGE.
 */
package com.evlalio.newenergy.ui.qa.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.databinding.FragmentQaBinding
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.mine.view.NewLogin2Activity
import com.evlalio.newenergy.ui.qa.adapter.QaAdapter
import com.evlalio.newenergy.ui.qa.entity.QaEntity
import com.evlalio.newenergy.ui.qa.viewmodel.QaViewModel
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.KeyBoardUtils
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.ext.parseState

/**
 * 问答
 */
class QaFragment : BaseVmDbFragment<QaViewModel, FragmentQaBinding>() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Page counter shared by the request code and the observer. A value of 1 marks a first-page
     * load.
     */
    var page  = 1
    private val adapter:QaAdapter by lazy { QaAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was built without newInstance, arguments is null and both params stay
        // null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun layoutId(): Int = R.layout.fragment_qa

    override fun lazyLoadData() {
    }

    override fun createObserver() {
        // Bound to viewLifecycleOwner, so the observer is removed with the view and does not stack
        // up when the view is recreated.
        mViewModel.listData.observe(viewLifecycleOwner){ resultState ->
            parseState(resultState,{
                // The first page replaces the list, so reloading does not duplicate items.
                if (page == 1){
                    adapter.setList(it)
                }else{
                    adapter.addData(it)
                    // an empty page means there is nothing more to load; a page may hold fewer
                    // than 60 once filtered, and more can still follow
                    if (it.isEmpty()){
                        adapter.loadMoreModule.loadMoreEnd()
                    }else{
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            },{
                // a failed later page goes back to the last loaded one, so a retry asks for it again
                if (page != 1){
                    page --
                    adapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.rvCommend.layoutManager = LinearLayoutManager(context)
        mDatabind.rvCommend.adapter = adapter
        // Reset before the first request so a recreated view starts over and its result takes the
        // replace branch.
        page = 1
        mViewModel.getQaList(page)
        // Page1 shows the toolbar and divider and hides the banner and title. Page2 shows only the
        // title. Any other mode shows the banner and title. The toolbar and divider are set only
        // in Page1.
        when(Constant.APP_SHOW_PAGE){
            AppShowPage.Page1->{
                mDatabind.toolbar.visibility = View.VISIBLE
                mDatabind.vLine.visibility = View.VISIBLE
                mDatabind.ivBanner.visibility = View.GONE
                mDatabind.rlTitle.visibility = View.GONE
            }
            AppShowPage.Page2->{
                mDatabind.ivBanner.visibility = View.GONE
                mDatabind.rlTitle.visibility = View.VISIBLE
            }
            else->{
                mDatabind.ivBanner.visibility = View.VISIBLE
                mDatabind.rlTitle.visibility = View.VISIBLE
            }
        }
        mDatabind.tvAddQa.setOnFastClickListener {
            // When not logged in, isLogin opens the login screen and nothing is started here.
            if (isLogin())
            startActivity(Intent(context, PublishQuestionActivity::class.java))
        }
        mDatabind.tvQuestion.setOnFastClickListener {
            if (isLogin())
            // Passes only the items loaded so far, not the full set on the server.
            startActivity(Intent(context, QuestionListActivity::class.java).putExtra("list",adapter.data as ArrayList<QaEntity>))
        }
        mDatabind.ivBanner.setOnFastClickListener {
            // The banner opens the detail screen with a fixed entry built here, not an item from
            // the list.
            startActivity(Intent(context, QaDetailActivity::class.java).putExtra("data", QaEntity("","","未来如何实现碳中和","利用可再生能源制甲醇，然后做分布式的发电。可以使用甲醇氢能分布式能源替代一切使用柴油机的场景，和光伏、风能等不稳定可再生能源多能互补。","1626401989000","",Constant.REQUEST_APP_NICK_NAME,"","","")))
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (KeyBoardUtils.isFastClick()){
                startActivity(Intent(context,QaDetailActivity::class.java).putExtra("data",adapter.getItem(position)))
            }
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Incremented before the request. The failure callback in createObserver decrements it
            // again.
            page ++
            mViewModel.getQaList(page)
        }
    }

    fun isLogin():Boolean{
        val kv = MMKV.defaultMMKV()
        // A missing "IS_LOGIN" flag in the default MMKV store counts as logged out.
        return if (!kv.getBoolean("IS_LOGIN",false)){
            showToast("请先登录")
            startActivityForResult(Intent(context, NewLogin2Activity::class.java),1001)
            false
        }else{
            true
        }
    }

    /**
     * Left empty, so the base class's loading calls show nothing on this screen.
     */
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            QaFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}

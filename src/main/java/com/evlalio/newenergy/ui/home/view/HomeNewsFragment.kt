/*
 * Shows a paged list of news items for one id passed in through arguments, and remembers which
 * items the user has opened. lazyLoadData and pull-to-refresh request page 1, load-more requests
 * the next page, and the observer reads the shared page field to decide whether a result replaces
 * the list or is appended. Opening an item adds it to a JSON list stored in MMKV under
 * BROWSING_HISTORY. When the view is set up, that list is read back into the adapter's listHistory
 * map.
 */
package com.evlalio.newenergy.ui.home.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.FragmentHomeBasketballBinding
import com.evlalio.newenergy.ui.home.adapter.CommendAdapter
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.viewmodel.HomeNewsViewModel
import com.evlalio.newenergy.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.ext.parseState

/**
 * 新闻
 */
class HomeNewsFragment : BaseVmDbFragment<HomeNewsViewModel, FragmentHomeBasketballBinding>() {

    /**
     * The request triggers and the observer share this field: 1 means the result replaces the
     * list, and anything above 1 means it is appended.
     */
    var page: Int = 0

    private var fresh: String? = null
    private var id: String? = null
    private var next: String? = null
    private var type: String? = null

    internal val adapter by lazy { CommendAdapter() }

    override fun layoutId(): Int = R.layout.fragment_home_basketball

    /**
     * Resetting page to 1 makes the observer treat the first result as a full replacement.
     */
    override fun lazyLoadData() {
        page = 1
        mViewModel.getCommendData(id, page)
    }

    override fun showLoading(message: String) {}

    override fun dismissLoading() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If no arguments were set, id stays null and is passed to the request as it is.
            id = it.getString("param1")
            type = it.getString("param2")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The history read runs in a coroutine dispatched to the main thread, so it finishes after
        // initView returns.
        getBrowsingHistory()

        mDatabind.srl.setColorSchemeColors(
            Utils.getColor(R.color.purple_200),
            Utils.getColor(R.color.purple_500),
            Utils.getColor(R.color.purple_700)
        )
        mDatabind.rvCommend.layoutManager = LinearLayoutManager(context)
        mDatabind.rvCommend.adapter = adapter

        // Clicks on rows that are not CommendDataEntity do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position) is CommendDataEntity) {
                val item = adapter.getItem(position) as CommendDataEntity

                val intent = Intent(context, NormalDetailActivity::class.java)
                // The item is recorded in history before the detail screen starts, and it is then
                // passed to that screen under the "share" extra.
                addBrowsingHistory(item, position)
                intent.putExtra("share", item)
                startActivity(intent)
            }
        }

        mDatabind.srl.setOnRefreshListener {
            // The request waits 500 ms, and page is reset only inside the delayed block, so a
            // load-more that lands before then still sees the old page.
            mDatabind.srl.postDelayed({
                page = 1
                mViewModel.getCommendData(id, page)
            }, 500)
        }

        // 上拉加载
        adapter.loadMoreModule.setOnLoadMoreListener {
            // page is increased before the request, so the observer sees a value above 1 and
            // appends. A failed load sets page back, so a retry asks for the same page.
            page++
            mViewModel.getCommendData(id, page)
        }
    }

    override fun createObserver() {
        mViewModel.listData.observe(viewLifecycleOwner) { resultState ->
            parseState(resultState, {
                if (page == 1) {
                    adapter.setNewInstance(it)
                    if (mDatabind.srl.isRefreshing)
                        mDatabind.srl.isRefreshing = false
                } else {
                    adapter.addData(it)
                    // An empty page ends load-more, and a non-empty one lets the next scroll
                    // request another page. For example, if page 3 returns 0 items, loading stops
                    // there.
                    if (it.size == 0)
                        adapter.loadMoreModule.loadMoreEnd(false)
                    else
                        adapter.loadMoreModule.loadMoreComplete()
                }
            }, {
                // A failed refresh only stops the spinner, so the items already shown stay on
                // screen.
                if (page == 1) {
                    if (mDatabind.srl.isRefreshing)
                        mDatabind.srl.isRefreshing = false
                } else {
                    page--
                    adapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }

    // 添加浏览记录
    private fun addBrowsingHistory(item: CommendDataEntity, position: Int){
        val mmkv: MMKV = MMKV.defaultMMKV()
        // The "[]" default makes the first call parse to an empty list. The string is read before
        // the coroutine starts.
        val json = mmkv.getString("BROWSING_HISTORY", "[]")
        lifecycleScope.launch(Dispatchers.Main) {
            // Malformed JSON falls back to an empty list, so the next save writes only this item.
            var list = try {
                Gson().fromJson<MutableList<CommendDataEntity>>(json, object : TypeToken<MutableList<CommendDataEntity?>?>() {}.type)
            } catch (e: Exception){
                mutableListOf<CommendDataEntity>()
            }
            // Gson can return null, for example for empty input, so the list is replaced with an
            // empty one before use.
            if (list == null) list = mutableListOf<CommendDataEntity>()
            // If an entry with the same id exists, nothing is written, so each id is stored once
            // and the list keeps its first-seen order.
            for (w in list) {
                if (item.id.equals(w.id)){
                    return@launch
                }
            }
            list.add(item)
            // The whole list is serialized and written back on each new item.
            mmkv.putString("BROWSING_HISTORY", Gson().toJson(list))
        }
    }

    // 获取浏览记录
    private fun getBrowsingHistory(){
        val mmkv: MMKV = MMKV.defaultMMKV()
        val json = mmkv.getString("BROWSING_HISTORY", "[]")
        lifecycleScope.launch(Dispatchers.Main) {
            val list = try {
                Gson().fromJson<MutableList<CommendDataEntity>>(json, object : TypeToken<MutableList<CommendDataEntity?>?>() {}.type)
            } catch (e: Exception){
                mutableListOf<CommendDataEntity>()
            }
            // Each id is stored as both key and value, so the map acts as a set of opened ids that
            // the adapter can check.
            list?.forEach { adapter.listHistory[it.id] = it.id }
        }
    }

    companion object {
        /**
         * @return A new instance of fragment HomeNewsFragment.
         */
        @JvmStatic
        fun newInstance(param1: String = "", param2: String = "") =
            HomeNewsFragment().apply {
                // These keys match the ones onCreate reads into id and type, and both default to
                // empty strings.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}

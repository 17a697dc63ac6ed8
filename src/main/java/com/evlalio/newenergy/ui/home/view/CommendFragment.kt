/*
 * Shows a paged list of recommended entries under a banner header, with pull-to-refresh and
 * load-more, and marks entries the user has opened. Each page request goes through the view
 * model's getCommendData. The listData observer uses the shared page counter to decide whether to
 * replace or append rows, and it rolls that counter back when a later page fails. Browsing history
 * is a JSON list of entities kept in MMKV under one key; it is read into the adapter's listHistory
 * when the view is set up and extended on each item click. The banner is filled from the separate
 * listDataBanner stream, and its autoplay follows onStart and onStop.
 */
package com.evlalio.newenergy.ui.home.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.youth.banner.loader.ImageLoader
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.CommendFragmentBinding
import com.evlalio.newenergy.databinding.HeadViewCommendBinding
import com.evlalio.newenergy.ui.home.adapter.CommendAdapter
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.viewmodel.CommendViewModel
import com.evlalio.newenergy.util.GlideUtils
import com.evlalio.newenergy.util.TextUtils
import com.evlalio.newenergy.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.fragment.BaseVmDbFragment
import me.hgj.jetpackmvvm.ext.parseState

class CommendFragment : BaseVmDbFragment<CommendViewModel, CommendFragmentBinding>() {

    private var headViewBind: HeadViewCommendBinding? = null
    companion object {
        fun newInstance() = CommendFragment()
    }

    /**
     * Shared page counter: refresh and lazyLoadData set it to 1, load-more increments it, and a
     * failed later page decrements it. The observer reads it when a result arrives, so it must be
     * set before each request.
     */
    var page: Int = 1
    private val adapter: CommendAdapter by lazy {
        CommendAdapter()
    }
    private var next: String? = null

    override fun createObserver() {
        mViewModel.listData.observe(viewLifecycleOwner, Observer { resultState ->
            parseState(resultState, {
                // Page 1 replaces every row, as after a refresh; later pages are appended, and an
                // empty later page ends load-more instead of completing it.
                if (page == 1) {
                    adapter.setList(it)
                    if (mDatabind.srl.isRefreshing()) {
                        mDatabind.srl.setRefreshing(false)
                    }
                } else {
                    adapter.addData(it)
                    if (it.size == 0) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }, {
                // A failed first page only stops the spinner and keeps the current rows. A failed
                // later page goes back to the last loaded page, so a retry asks for it again, and
                // shows the load-more retry state.
                if (page == 1) {
                    if (mDatabind.srl.isRefreshing()) {
                        mDatabind.srl.setRefreshing(false)
                    }
                } else {
                    page--
                    adapter.loadMoreModule.loadMoreFail()
                }
            })
        })
    }

    override fun dismissLoading() {
    }

    override fun showLoading(message: String) {
    }

    override fun layoutId() = R.layout.commend_fragment

    override fun initView(savedInstanceState: Bundle?) {
        // Fills listHistory asynchronously, so rows bound before the read finishes may not yet
        // show their opened state.
        getBrowsingHistory()
        mDatabind.srl.setColorSchemeColors(
            Utils.getColor(com.evlalio.newenergy.R.color.purple_200),
            Utils.getColor(com.evlalio.newenergy.R.color.purple_500),
            Utils.getColor(com.evlalio.newenergy.R.color.purple_700)
        )
        // The header is inflated without a parent and kept in headViewBind so initBanner and the
        // lifecycle callbacks can reach its banner.
        var headViewBinding = DataBindingUtil.bind<HeadViewCommendBinding>(
            layoutInflater.inflate(
                R.layout.head_view_commend,
                null
            )
        )
        this.headViewBind = headViewBinding
        headViewBinding?.let {
            adapter.addHeaderView(it.root)
        }
        mDatabind.rvCommend.layoutManager = LinearLayoutManager(context)
        mDatabind.rvCommend.adapter = adapter

        // 点击事件
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position) is CommendDataEntity) {
                val item = adapter.getItem(position) as CommendDataEntity
                addBrowsingHistory(item, position)
                val intent = Intent(context, NormalDetailActivity::class.java)
                intent.putExtra("share", item)
                startActivity(intent)
            }

        }
        // 刷新
        mDatabind.srl.setOnRefreshListener {
            // The reload waits 500 ms after the gesture, then restarts from page 1.
            mDatabind.srl.postDelayed({
                page = 1
                mViewModel.getCommendData(page)
            }, 500)
        }
        // 上拉加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // The counter is advanced before the request; if that page fails, the error branch of
            // the observer moves it back.
            page++
            mViewModel.getCommendData(page)
        }

        mViewModel.listDataBanner.observe(viewLifecycleOwner, Observer {
            parseState(it, { list -> initBanner(list) })
        })
    }

    /**
     * Autoplay runs only between onStart and onStop; before initView binds the header,
     * headViewBind is null and nothing happens.
     */
    override fun onStart() {
        super.onStart()
        headViewBind?.banner?.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        headViewBind?.banner?.stopAutoPlay()
    }

    /**
     * First load of the list, always from page 1.
     */
    override fun lazyLoadData() {
        page = 1
        mViewModel.getCommendData(page)
    }

    /**
     * 添加浏览记录，通过历史记录字符串中如果有该id之间返回
     * 没有就添加
     */
    private fun addBrowsingHistory(item: CommendDataEntity, position: Int) {
        var kv = MMKV.defaultMMKV()
        // The stored string is read once, before the coroutine starts; a missing key yields an
        // empty JSON array.
        var string = kv.getString("BROWSING_HISTORY", "[]")
        lifecycleScope.launch(Dispatchers.Main) {
            val list: MutableList<CommendDataEntity>
            // An empty stored string means the history becomes just this item.
            list = if (TextUtils.isEmpty(string)) {
                arrayListOf(item)
            } else {
                withContext(Dispatchers.IO) {
                    // A null parse result becomes an empty list. An item is added only if no
                    // stored entry has its id: stored [A] plus a click on B gives [A, B], and a
                    // second click on A leaves it unchanged.
                    val history: MutableList<CommendDataEntity> = Gson().fromJson<MutableList<CommendDataEntity>>(
                        string,
                        object : TypeToken<MutableList<CommendDataEntity>>() {}.type
                    ) ?: arrayListOf()
                    if (history.none { it.id == item.id }) {
                        history.add(item)
                    }
                    history
                }
            }
            adapter.listHistory[item.id] = item.id
            // The click position counts data rows only, so the header count is added to reach the
            // adapter row. With one header, data index 3 repaints row 4, and the "1" payload asks
            // for a partial rebind.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount, "1")
            // The written list contains the full entities, so the history holds whatever fields
            // they carried when they were clicked.
            kv.putString("BROWSING_HISTORY", Gson().toJson(list))
        }
    }

    /**
     * 获取已经浏览的记录
     */
    private fun getBrowsingHistory() {
        var string = MMKV.defaultMMKV().getString("BROWSING_HISTORY", "[]")
        lifecycleScope.launch(Dispatchers.Main) {
            val list = withContext(Dispatchers.IO) {
                Gson().fromJson<List<CommendDataEntity>>(
                    string,
                    object : TypeToken<List<CommendDataEntity>>() {}.type
                )
            }
            // Only ids are copied into listHistory, keyed and valued by the same id; a null parse
            // result is skipped.
            list?.forEach { adapter.listHistory[it.id] = it.id }
        }
    }


    fun initBanner(beans: List<CommendDataEntity>?) {
        headViewBind?.let {
            // Visibility is set from whether beans has entries; with none, nothing else on the
            // banner is configured.
            if (beans == null || beans.isEmpty()) {
                Utils.setViewGone(it.banner, false)
                return
            } else {
                Utils.setViewGone(it.banner, true)
            }
            var titles = ArrayList<String>()
            beans.forEach { bean ->
                titles.add(bean.title ?: "")
            }
            // Slides change every 3000 ms. The entities themselves are passed as images, which is
            // why the loader checks the type and loads firstImg.
            it.banner.isAutoPlay(true)
            it.banner.setDelayTime(3000)
            it.banner.setBannerTitles(titles)
            it.banner.setIndicatorGravity(7)
            it.banner.setBannerStyle(5)
            it.banner.setImages(beans)
            it.banner.setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                    if (path is CommendDataEntity) {
                        GlideUtils.loadImage(imageView, path.firstImg)
                    }
                }
            })

            // The banner position indexes beans directly, so titles, images and clicks all follow
            // the same order.
            it.banner.setOnBannerListener { position ->
                val bean = beans[position]
                val intent = Intent(context, NormalDetailActivity::class.java)
                intent.putExtra("share", bean)
                startActivity(intent)
            }
            it.banner.start()
        }
    }

    fun getValue(instance: Any, fieldName: String): Any? {
        // getDeclaredField searches only the runtime class itself, not its superclasses, and
        // throws NoSuchFieldException when the name is absent there.
        val field = instance.javaClass.getDeclaredField(fieldName)
        field.setAccessible(true)
        return field.get(instance)

    }
}

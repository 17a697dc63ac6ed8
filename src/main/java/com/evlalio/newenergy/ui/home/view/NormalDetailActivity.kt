/*
 * Shows one article's detail page. The CommendDataEntity passed in the intent under "share"
 * supplies the id that the view model fetches. createObserver binds the response to the page
 * layout and to a header view, whose WebView renders the cleaned HTML above the reply list.
 * Favorite state is a JSON array in MMKV under "USER_FAVORITES": getIsFavorites reads it at
 * start-up and setIsFavorites rewrites it on each toggle. Replying needs the "IS_LOGIN" flag, and
 * onDestroy tears down the header WebView.
 */
package com.evlalio.newenergy.ui.home.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaeger.library.StatusBarUtil
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.databinding.ActivityNormalDetailBinding
import com.evlalio.newenergy.databinding.HeadViewNormalDetailBinding
import com.evlalio.newenergy.init
import com.evlalio.newenergy.setOnFastClickListener
import com.evlalio.newenergy.showToast
import com.evlalio.newenergy.ui.community.adapter.CommunityRecoveryAdapter
import com.evlalio.newenergy.ui.community.view.PublishReplyActivity
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.viewmodel.NormalDetailViewModel
import com.evlalio.newenergy.ui.mine.view.NewLogin2Activity
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.GoldType
import com.evlalio.newenergy.util.GoldUtil
import com.evlalio.newenergy.util.TextUtils
import com.evlalio.newenergy.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.base.activity.BaseVmDbActivity
import me.hgj.jetpackmvvm.ext.parseState

class NormalDetailActivity :
    BaseVmDbActivity<NormalDetailViewModel, ActivityNormalDetailBinding>() {

    /**
     * Inflated with no parent and attached through setHeaderView. If binding fails it stays null,
     * and initWebView, the observer and onDestroy then skip their header work through safe calls.
     */
    var headViewBind: HeadViewNormalDetailBinding? = null

    private var page: Int = 0
    private var next: String? = null
    private val adapter: CommunityRecoveryAdapter by lazy {
        CommunityRecoveryAdapter()
    }
    /**
     * Read lazily from the intent. When the extra is absent no detail request is made, and both
     * favorites methods return early.
     */
    val dataEntity: CommendDataEntity? by lazy { intent.getParcelableExtra<CommendDataEntity>("share") }

    override fun layoutId(): Int {
        return R.layout.activity_normal_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        //状态栏
        StatusBarUtil.setColor(this, Utils.getColor(R.color.status_color), 80)
        init(toolbar = mDatabind.toolbar, this) { onBackPressed() }
        mDatabind.isFavorites = false
        // This must run before initWebView and setHeaderView, because both work only through this
        // binding.
        headViewBind = DataBindingUtil.bind(
            layoutInflater.inflate(
                R.layout.head_view_normal_detail, null
            )
        )
        getIsFavorites()
        initWebView()
        mDatabind.rvRecovery.layoutManager = LinearLayoutManager(this)
        mDatabind.rvRecovery.adapter = adapter
        if (headViewBind != null)
            adapter.setHeaderView(headViewBind!!.root)
        dataEntity?.let {
            mViewModel.getNormalDetailData(it.id)
        }
        // Page1 and Page2 hide the favorites button. Every other value leaves it as the layout
        // declares it.
        when (Constant.APP_SHOW_PAGE) {
            AppShowPage.Page1 -> {
                mDatabind.tvFavorites.visibility = View.GONE
            }
            AppShowPage.Page2 -> {
                mDatabind.tvFavorites.visibility = View.GONE
            }
            else -> {}
        }

        // While next is null, each load-more request is closed as the end of the list after 500
        // ms. The page counter is only incremented.
        adapter.loadMoreModule.setOnLoadMoreListener {
            page++
            if (next == null) {
                mDatabind.rvRecovery.postDelayed({
                    adapter.loadMoreModule.loadMoreEnd(true)
                }, 500)
            }
        }
        setOnFastClickListener(mDatabind.rlReply) {
            // isLogin already shows the toast and opens the login screen, so the click handler
            // only has to return.
            if (!isLogin())
                return@setOnFastClickListener
            val intent = Intent(this, PublishReplyActivity::class.java)
            // The request code 13001 is matched in onActivityResult.
            startActivityForResult(intent, 13001)
        }
        setOnFastClickListener(mDatabind.tvFavorites) {
            // The button stays disabled for the 500 ms delay so repeated taps cannot queue
            // toggles. The new value comes from the current flag before it is flipped, so with the
            // flag false, true is stored. The !! relies on initView setting the flag to false
            // first.
            mDatabind.tvFavorites.isEnabled = false
            mDatabind.tvFavorites.postDelayed({
                setIsFavorites(dataEntity, !mDatabind.isFavorites!!)
                mDatabind.isFavorites = !mDatabind.isFavorites!!
                mDatabind.tvFavorites.isEnabled = true
            }, 500)

        }
    }

    override fun dismissLoading() {
    }

    override fun showLoading(message: String) {
    }

    override fun createObserver() {
        mViewModel.liveData.observe(this) {
            parseState(it, { responseData ->
                if(responseData.isSucces) {
                    // When the author name equals the configured nickname, the app name is shown
                    // in its place.
                    if (TextUtils.equals(
                            Constant.REQUEST_APP_NICK_NAME,
                            responseData.data.authorName
                        )
                    ) {
                        responseData.data.authorName = Utils.getString(R.string.app_name)
                    }
                    mDatabind.entity = responseData.data
                    headViewBind?.entity = responseData.data
                    responseData.data.content?.let { content ->
                        var mContent = content
                        // Drops everything from the last "<p " onward once the "源网页由" marker
                        // appears. Content with the marker but no "<p " is kept whole.
                        if (mContent.lastIndexOf("源网页由") != -1 && mContent.lastIndexOf("<p ") != -1)
                            mContent = content.substring(0, mContent.lastIndexOf("<p "))
                        // Lazy-load attributes become real sources. "data-gif-src" does not
                        // contain "data-src", so the first replace leaves it for the second. Links
                        // lose the attribute name, so <a href="x"> becomes <a="x">.
                        val mFinalContent =
                            mContent
                                .replace("data-src", "src")
                                .replace("data-gif-src", "src")
                                .replace("<a href", "<a")
                        // The prepended style shrinks images to the WebView width. The base URL is
                        // null, so relative paths have no origin to resolve against.
                        headViewBind?.webview?.loadDataWithBaseURL(
                            null,
                            "<style>img{display: inline;height: auto;max-width: 100%;}</style>" + mFinalContent,
                            "text/html",
                            "utf-8",
                            null
                        )
                    }
                    GoldUtil.updateDate(GoldType.ReadInfo)
                    // After 500 ms the list scrolls back to position 0, so the header with the
                    // article is shown first.
                    mDatabind.rvRecovery.postDelayed({
                        mDatabind.rvRecovery.scrollToPosition(0)
                    }, 500)
                }
            }, {
            })
        }
    }

    /**
     * A null item is a no-op. The stored string is read on the calling thread. Empty text starts a
     * fresh list that holds only the item, and only when it is being favorited. Any other text is
     * parsed on IO. The whole list is then written back as JSON.
     */
    private fun setIsFavorites(item: CommendDataEntity?, isFavorites: Boolean) {
        if (item == null)
            return
        val defaultMMKV = MMKV.defaultMMKV()
        val value = defaultMMKV.getString("USER_FAVORITES", "[]")
        lifecycleScope.launch(Dispatchers.Main) {
            var list: MutableList<CommendDataEntity>
            if (TextUtils.isEmpty(value)) {
                list = ArrayList()
                if (isFavorites)
                    list.add(item)
            } else list = withContext(Dispatchers.IO) { buildFavorites(value, item, isFavorites) }
            defaultMMKV.putString("USER_FAVORITES", Gson().toJson(list))
        }
    }

    // Parses the stored JSON list and adds or removes the given item
    private fun buildFavorites(
        value: String?,
        item: CommendDataEntity,
        isFavorites: Boolean
    ): MutableList<CommendDataEntity> {
        // Gson can return null here, for example for empty input, so the result falls back to an
        // empty list. Duplicates are removed by id before a re-add puts the item first. Stored
        // [A,B] with B set true gives [B,A]; with B set false it gives [A].
        val list: MutableList<CommendDataEntity> = Gson().fromJson<ArrayList<CommendDataEntity>>(
            value,
            object : TypeToken<ArrayList<CommendDataEntity>>() {}.type
        ) ?: ArrayList()
        list.removeAll { it.id == item.id }
        if (isFavorites)
            list.add(0, item)
        return list
    }

    private fun getIsFavorites() {
        if (dataEntity == null)
            return
        // Membership is read from "USER_FAVORITES", the key setIsFavorites writes.
        val value = MMKV.defaultMMKV().getString("USER_FAVORITES", "[]")
        lifecycleScope.launch(Dispatchers.Main) {
            val favorites = withContext(Dispatchers.IO) {
                Gson().fromJson<ArrayList<CommendDataEntity>>(
                    value,
                    object : TypeToken<ArrayList<CommendDataEntity>>() {}.type
                )
            }
            // A null parse result or a missing id counts as not favorited.
            mDatabind.isFavorites = favorites?.any { it.id == dataEntity?.id } == true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, which includes a cancelled login started
        // with code 1001.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            13001 -> {
                //发表评论
                mDatabind.rvRecovery.scrollToPosition(0)
            }
        }
    }

    fun isLogin(): Boolean {
        val defaultMMKV = MMKV.defaultMMKV()
        // The default is false, so a missing key is treated as logged out.
        return if (!defaultMMKV.getBoolean("IS_LOGIN", false)) {
            showToast("请先登录")
            val intent = Intent(this, NewLogin2Activity::class.java)
            startActivityForResult(intent, 1001)
            false
        } else true
    }

    override fun onDestroy() {
        headViewBind?.apply {
            // The WebView is detached from its parent before it is destroyed, and all of this
            // happens before super.onDestroy.
            rlNsv.removeView(webview)
            webview.clearCache(true)
            webview.removeAllViews()
            webview.destroy()
        }
        super.onDestroy()
    }

    private fun initWebView() {
        //初始化webview
        headViewBind?.apply {
            webview.settings.defaultTextEncodingName = "UTF-8"
            webview.settings.useWideViewPort = true
            webview.settings.loadWithOverviewMode = true
            webview.settings.javaScriptEnabled = true
            webview.webViewClient = object : WebViewClient() {}
            // 不支持缩放
            webview.settings.setSupportZoom(false)
            // Later assignments win, so the WebView ends with useWideViewPort false and with the
            // second client from the next line.
            webview.settings.useWideViewPort = false
            webview.webViewClient = object : WebViewClient() {}
        }
    }
}

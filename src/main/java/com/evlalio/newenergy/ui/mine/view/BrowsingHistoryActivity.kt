/*
 * Lists the stored browsing history with the shared article adapter. initView reads a JSON array
 * from MMKV and decodes it with Gson. It then records every entry's id in listHistory, so all
 * titles show as viewed, and hands the list to the adapter. The list is read once each time the
 * page opens.
 */
package com.evlalio.newenergy.ui.mine.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.evlalio.newenergy.R
import com.evlalio.newenergy.databinding.ActivityBrowsingHistoryBinding
import com.evlalio.newenergy.ui.home.adapter.CommendAdapter
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.view.NormalDetailActivity

/**
 * 浏览记录: lists the articles stored under BROWSING_HISTORY; a tap opens the article.
 */
class BrowsingHistoryActivity : PageActivity<ActivityBrowsingHistoryBinding>() {
    private val adapter: CommendAdapter by lazy {
        CommendAdapter()
    }

    override fun layoutId(): Int = R.layout.activity_browsing_history

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The layout manager must be set, or the RecyclerView lays out no rows.
        mDatabind.rvCommend.layoutManager = LinearLayoutManager(this)
        mDatabind.rvCommend.adapter = adapter
        // Only rows holding a CommendDataEntity open the detail screen; any other item is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position) is CommendDataEntity) {
                val intent = Intent(this, NormalDetailActivity::class.java)
                // The whole entity is sent under the "share" key, not just its id.
                intent.putExtra("share", adapter.getItem(position) as CommendDataEntity)
                startActivity(intent)
            }
        }
        // The "[]" default makes a missing key decode to an empty list.
        val json = MMKV.defaultMMKV().getString("BROWSING_HISTORY", "[]")
        val list = try {
            // The TypeToken keeps the element type, so Gson builds CommendDataEntity objects
            // rather than maps.
            Gson().fromJson<MutableList<CommendDataEntity>>(json, object : TypeToken<MutableList<CommendDataEntity>>() {}.type)
        } catch (e: Exception) {
            // Malformed JSON is caught here. A stored "null" or an empty string makes Gson return
            // null. In every one of these cases the elvis operator falls back to an empty list.
            null
        } ?: mutableListOf()
        // Every row here has been viewed, so each is marked in listHistory as the feeds mark theirs.
        list.forEach { adapter.listHistory[it.id] = it.id }
        // setList replaces the adapter's data with the decoded list.
        adapter.setList(list)
    }
}

/*
 * Loads one page of news for one column into listData. Entries whose columnId is hidden for
 * Constant.APP_SHOW_PAGE are dropped, using the same three sets as the recommended feed. The rest
 * are rebuilt with a last argument of 12 or 14, and the list is posted after ListUtils.shuffle.
 * There is no banner split, so every kept entry reaches the feed.
 */
package com.evlalio.newenergy.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evlalio.newenergy.api.Constant
import com.evlalio.newenergy.api.apiService
import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.util.AppShowPage
import com.evlalio.newenergy.util.ListUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class HomeNewsViewModel : BaseViewModel() {
    /**
     * Holds either the shuffled feed or an error from an unsuccessful response or a failed
     * request.
     */
    var listData = MutableLiveData<ResultState<ArrayList<MultiItemEntity>>>()

    fun getCommendData(id: String?, pageNum: Int?) {
        // JSONObject.quote escapes the id as a JSON string; a null id is sent as the quoted text
        // null, and pageSize stays 60.
        val json =
            "{\"pageSize\":\"60\",\"pageNumber\":\"$pageNum\",\"columnId\":${JSONObject.quote(id.toString())}}"
        requestNoCheck({ apiService.getNewsListData(json.toRequestBody()) }, {
            if (it.isSucces()) {
                val feedList = arrayListOf<CommendDataEntity>()
                // index is the raw response position, so hidden entries still advance the 12/14
                // cycle.
                it.data.data.forEachIndexed { index, entity ->
                    //按当前页面配置需要隐藏的栏目
                    val hiddenColumnIds = when (Constant.APP_SHOW_PAGE) {
                        // Each listed id is hidden under two of the three settings and shown under
                        // the third.
                        AppShowPage.Page1 -> {
                            arrayOf("4", "8", "9", "10", "5", "6", "11", "13")
                        }
                        AppShowPage.Page2 -> {
                            arrayOf("14", "16", "7", "1", "5", "6", "11", "13")
                        }
                        else -> {
                            arrayOf("4", "8", "9", "10", "14", "16", "7", "1")
                        }
                    }
                    if (!hiddenColumnIds.contains(entity.columnId)) {
                        //每6条中的第4条使用类型14
                        if (index % 6 == 3) {
                            // Indices 3, 9, 15 and so on get 14; if index 9 is hidden, that cycle
                            // has no 14 entry.
                            feedList.add(
                                CommendDataEntity(
                                    entity.id,
                                    entity.columnId,
                                    entity.title,
                                    entity.firstImg,
                                    entity.releaseDate,
                                    entity.authorId,
                                    entity.authorLogo,
                                    entity.authorName,
                                    14
                                )
                            )
                        } else {
                            feedList.add(
                                CommendDataEntity(
                                    entity.id,
                                    entity.columnId,
                                    entity.title,
                                    entity.firstImg,
                                    entity.releaseDate,
                                    entity.authorId,
                                    entity.authorLogo,
                                    entity.authorName,
                                    12
                                )
                            )
                        }
                    }
                }
                listData.paresResult(ListUtils.shuffle(feedList))
            } else {
                // An unsuccessful response becomes an AppException built from its responseCode and
                // responseMsg.
                listData.value =
                    ResultState.onAppError(AppException(it.responseCode, it.responseMsg))
            }
        }, {
            listData.value = ResultState.onAppError(it)
        })
    }
}

/*
 * Loads one page of the recommended feed and splits it into banner and feed LiveData. On a
 * successful response, entries whose columnId is hidden for Constant.APP_SHOW_PAGE are dropped.
 * The first three kept entries go to listDataBanner unchanged. The rest are rebuilt with a last
 * argument of 12 or 14 and posted to listData after ListUtils.shuffle. Errors reach only listData.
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

class CommendViewModel : BaseViewModel() {
    var listData = MutableLiveData<ResultState<List<MultiItemEntity>>>()

    fun getCommendData(pageNum: Int?) {
        // Both values go out as JSON strings, with pageSize fixed at 60; a null pageNum becomes
        // the text null.
        val json = "{\"pageSize\":\"60\",\"pageNumber\":\"$pageNum\"}"
        requestNoCheck({ apiService.getCommendData(json.toRequestBody()) }, {
            if (it.isSucces()) {
                val feedList = arrayListOf<CommendDataEntity>()
                val bannerList = arrayListOf<CommendDataEntity>()
                // index is the raw response position and counts hidden and banner entries, so the
                // 12/14 choice ignores position in feedList.
                it.data.data.forEachIndexed { index, entity ->
                    //按当前页面配置需要隐藏的栏目
                    val hiddenColumnIds = when (Constant.APP_SHOW_PAGE) {
                        // Each branch hides two of three four-id groups, so every listed id shows
                        // under exactly one setting; unlisted ids are always kept.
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
                        //前3条作为轮播
                        if (entity != null && bannerList.size < 3) {
                            // Once three entries are kept, the rest go to the feed; with indices 0
                            // and 2 hidden, 1, 3 and 4 become banners and the feed starts at 5.
                            bannerList.add(entity)
                        } else {
                            //每6条中的第4条使用类型14
                            if (index % 6 == 3) {
                                // Indices 3, 9, 15 and so on get 14, and all others get 12.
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

                }

                // Banners keep response order; only the feed goes through ListUtils.shuffle.
                listData.paresResult(ListUtils.shuffle(feedList))
                listDataBanner.paresResult(bannerList)
            } else {
                listData.value =
                    ResultState.onAppError(AppException(it.responseCode, it.responseMsg))
            }
        }, {
            listData.value = ResultState.onAppError(it)
        })
    }

    fun getCommendMatchData() {
    }

    /**
     * Written only on success, so after an error observers keep the previous banners.
     */
    var listDataBanner = MutableLiveData<ResultState<ArrayList<CommendDataEntity>>>()
}

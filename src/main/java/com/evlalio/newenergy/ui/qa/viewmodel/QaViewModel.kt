/*
 * Loads one page of Q&A entries from the API and publishes them through listData as a ResultState.
 * Entries whose authorName equals a fixed value are dropped. getQaList passes three lambdas to
 * requestNoCheck: the request, a success handler and an error handler. The success handler covers
 * both server-reported failure and the filtering, and the error handler reports thrown failures.
 */
package com.evlalio.newenergy.ui.qa.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.apiService
import com.evlalio.newenergy.ui.qa.entity.QaEntity
import com.evlalio.newenergy.util.ListUtils
import com.evlalio.newenergy.util.TextUtils
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult
import okhttp3.RequestBody.Companion.toRequestBody

class QaViewModel : BaseViewModel() {
    var listData: MutableLiveData<ResultState<List<QaEntity>>> = MutableLiveData()
    fun getQaList(pageNum: Int?) {
        // The body is built by string interpolation, so every value is quoted and pageSize is
        // always 60. A null pageNum yields "pageNumber":"null".
        val json = "{\"pageSize\":\"60\",\"pageNumber\":\"$pageNum\"}"
        requestNoCheck(
            { apiService.getQaList(json.toRequestBody()) },
            {
                // A failure reported by the server arrives here rather than in the error lambda,
                // and is wrapped in an AppException built from the response code and message.
                if (it.isSucces()) {
                    val list: MutableList<QaEntity> = ArrayList()
                    val data = it.getData().data
                    // A null data field produces an empty list instead of an error.
                    if (data != null) {
                        for (entity in data) {
                            // entries from this author are left out of the list
                            if (TextUtils.equals("13900000000", entity?.authorName))
                                continue
                            list.add(entity)
                        }
                    }
                    // The filtered list goes through ListUtils.shuffle before being published, and
                    // an empty list is still published the same way.
                    listData.paresResult(ListUtils.shuffle(list))
                } else listData.value = ResultState.onAppError(
                    AppException(it.getResponseCode(), it.getResponseMsg())
                )
            },
            { listData.value = ResultState.onAppError(it) }
        )
    }
}

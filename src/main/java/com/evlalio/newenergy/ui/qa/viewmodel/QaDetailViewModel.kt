package com.evlalio.newenergy.ui.qa.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.apiService
import com.evlalio.newenergy.ui.qa.entity.QaDetailReplyEntity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class QaDetailViewModel : BaseViewModel() {
    var listData = MutableLiveData<ResultState<List<QaDetailReplyEntity>>>()

    //问答的回复列表
    fun getQaList(pid: String?, pageNum: Int?) {
        val json =
            "{\"pageSize\":\"60\",\"pageNumber\":\"$pageNum\",\"pid\":${JSONObject.quote(pid.toString())}}"
        requestNoCheck({ apiService.getQaReplyList(json.toRequestBody()) }, {
            if (it.isSucces()) {
                listData.paresResult(it.data.data ?: arrayListOf())
            } else {
                listData.value =
                    ResultState.onAppError(AppException(it.responseCode, it.responseMsg))
            }
        }, {
            listData.value = ResultState.onAppError(it)
        })
    }
}

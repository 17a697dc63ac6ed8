package com.evlalio.newenergy.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.apiService
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RegisterNoSmsViewModel : BaseViewModel() {
    //成功时为服务器返回的提示信息
    var liveDataLogin = MutableLiveData<ResultState<String>>()

    fun register(mobile: String, password: String) {
        val json =
            "{\"mobile\":${JSONObject.quote(mobile)},\"password\":${JSONObject.quote(password)}}"
        requestNoCheck({ apiService.register(json.toRequestBody()) }, {
            if (it.isSucces()) {
                liveDataLogin.paresResult(it.responseMsg)
            } else {
                liveDataLogin.value =
                    ResultState.onAppError(AppException(it.responseCode, it.responseMsg))
            }
        }, {
            liveDataLogin.value = ResultState.onAppError(it)
        })
    }
}

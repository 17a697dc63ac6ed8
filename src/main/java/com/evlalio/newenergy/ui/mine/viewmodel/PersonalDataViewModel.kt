package com.evlalio.newenergy.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.apiService
import com.tencent.mmkv.MMKV
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class PersonalDataViewModel : BaseViewModel() {
    //成功时为服务器返回的提示信息
    var liveDataLogin = MutableLiveData<ResultState<String>>()

    fun changePersonalData(name: String, sex: String, birthday: String, sign: String) {
        val mmkv = MMKV.defaultMMKV()
        // The profile belongs to the logged-in user, whose mobile was stored at login.
        val mobile = mmkv.getString("USER_MOBILE", "")
        val json = "{\"mobile\":${JSONObject.quote(mobile.toString())}," +
                "\"userName\":${JSONObject.quote(name)}," +
                "\"sex\":${JSONObject.quote(sex)}," +
                "\"birthday\":${JSONObject.quote(birthday)}," +
                "\"sign\":${JSONObject.quote(sign)}}"
        requestNoCheck({ apiService.changePersonalData(json.toRequestBody()) }, {
            if (it.isSucces()) {
                mmkv.putString("USER_NAME", name)
                mmkv.putString("USER_SEX", sex)
                mmkv.putString("USER_BIRTHDAY", birthday)
                mmkv.putString("USER_SIGN", sign)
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

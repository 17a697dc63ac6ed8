package com.evlalio.newenergy.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.apiService
import com.evlalio.newenergy.ui.mine.entity.UserEntity
import com.tencent.mmkv.MMKV
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.network.AppException
import me.hgj.jetpackmvvm.state.ResultState
import me.hgj.jetpackmvvm.state.paresResult
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class LoginViewModel : BaseViewModel() {
    var liveDataLogin = MutableLiveData<ResultState<UserEntity>>()

    fun login(mobile: String, password: String) {
        val json =
            "{\"mobile\":${JSONObject.quote(mobile)},\"password\":${JSONObject.quote(password)}}"
        requestNoCheck({ apiService.login(json.toRequestBody()) }, {
            if (it.isSucces()) {
                val user = it.data
                //保存登录状态和用户信息
                val mmkv = MMKV.defaultMMKV()
                mmkv.putBoolean("IS_LOGIN", true)
                mmkv.putString("USER_MOBILE", user.mobile)
                mmkv.putString("USER_NAME", user.userName)
                mmkv.putString("USER_SEX", user.sex)
                mmkv.putString("USER_BIRTHDAY", user.birthday)
                mmkv.putString("USER_SIGN", user.sign)
                liveDataLogin.paresResult(user)
            } else {
                liveDataLogin.value =
                    ResultState.onAppError(AppException(it.responseCode, it.responseMsg))
            }
        }, {
            liveDataLogin.value = ResultState.onAppError(it)
        })
    }
}

/*
 * Fetches one detail record by id and hands the whole ApiResponse to liveData, so observers
 * receive the wrapper rather than only the entity.
 */
package com.evlalio.newenergy.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evlalio.newenergy.api.ApiResponse
import com.evlalio.newenergy.api.apiService
import com.evlalio.newenergy.ui.home.entity.NormalDetailEntity
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.requestNoCheck
import me.hgj.jetpackmvvm.state.ResultState
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class NormalDetailViewModel : BaseViewModel() {
    var liveData = MutableLiveData<ResultState<ApiResponse<NormalDetailEntity>>>()
    fun getNormalDetailData(id: String?) {
        // JSONObject.quote escapes the id; a null id is sent as the string null.
        val json = "{\"id\":${JSONObject.quote(id.toString())}}"
        requestNoCheck({ apiService.getNormalDetailData(json.toRequestBody()) }, liveData)
    }
}

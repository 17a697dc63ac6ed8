/*
 * Declares the server's POST endpoints and the shared Retrofit client that serves them. Each call
 * takes a RequestBody that the caller has already built, and returns the ApiResponse envelope. For
 * list endpoints the envelope holds an ApiPage of rows; otherwise it holds a single entity or
 * nothing. Every method is a suspend function, so callers run it inside a coroutine.
 */
package com.evlalio.newenergy.api

import com.evlalio.newenergy.ui.home.entity.CommendDataEntity
import com.evlalio.newenergy.ui.home.entity.NormalDetailEntity
import com.evlalio.newenergy.ui.mine.entity.UserEntity
import com.evlalio.newenergy.ui.qa.entity.QaDetailReplyEntity
import com.evlalio.newenergy.ui.qa.entity.QaEntity
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Built once, on first access. Gson turns the JSON into the declared ApiResponse types. Each
 * endpoint path is resolved against Constant.BASE_URL, which Retrofit requires to end with "/".
 */
val apiService: ApiService by lazy {
    Retrofit.Builder()
        .baseUrl(Constant.BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

/**
 * Each method returns the parsed envelope, so callers check isSucces and responseCode themselves.
 */
interface ApiService {
    //推荐文章
    @POST("api/article/commend")
    suspend fun getCommendData(@Body body: RequestBody): ApiResponse<ApiPage<CommendDataEntity>>

    //栏目文章
    @POST("api/article/list")
    suspend fun getNewsListData(@Body body: RequestBody): ApiResponse<ApiPage<CommendDataEntity>>

    //文章详情
    @POST("api/article/detail")
    suspend fun getNormalDetailData(@Body body: RequestBody): ApiResponse<NormalDetailEntity>

    //问答列表
    @POST("api/qa/list")
    suspend fun getQaList(@Body body: RequestBody): ApiResponse<ApiPage<QaEntity>>

    //问答回复列表
    @POST("api/qa/reply/list")
    suspend fun getQaReplyList(@Body body: RequestBody): ApiResponse<ApiPage<QaDetailReplyEntity>>

    //注册
    @POST("api/user/register")
    suspend fun register(@Body body: RequestBody): ApiResponse<Any?>

    //登录
    @POST("api/user/login")
    suspend fun login(@Body body: RequestBody): ApiResponse<UserEntity>

    //修改个人资料
    @POST("api/user/changePersonalData")
    suspend fun changePersonalData(@Body body: RequestBody): ApiResponse<Any?>
}

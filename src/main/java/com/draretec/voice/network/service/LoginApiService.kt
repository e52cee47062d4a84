package com.draretec.voice.network.service

import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ThirdLoginResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 登录相关接口
 */
interface LoginApiService {

    /** token: the third-party platform's token for its user. */
    @GET("/ucenter/login/third")
    fun thirdPartyLogin(@Query("token") token: String): Observable<HttpResponse<ThirdLoginResult>>
}

/*
 * Declares the Retrofit GET endpoints for coin collection, invite-code user binding and
 * withdrawal, each returning an RxJava Observable that emits the server reply wrapped in
 * HttpResponse.
 */
package com.draretec.voice.jsbridge

import com.draretec.voice.jsbridge.bean.BindUserBean
import com.draretec.voice.jsbridge.bean.WithDrawBean
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface JsBridgeApiService {
    @GET("/sales/spcevent/getcoin")
    fun getCoin(): Observable<HttpResponse<ActionResult>>

    /**
     * 绑定用户
     */
    @GET("/ucenter/invite/bindUser")
    fun bindUser(@Query("code") code: String?): Observable<HttpResponse<BindUserBean>>

    @GET("/ucenter/invite/withdraw")
    fun withDraw(): Observable<HttpResponse<WithDrawBean>>


}

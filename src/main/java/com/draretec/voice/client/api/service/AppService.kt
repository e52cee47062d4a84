/*
 * Declares the HTTP endpoints for the launch screen and ad reporting, and each returns an RxJava
 * Observable of the wrapped response.
 */
package com.draretec.voice.client.api.service

import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AppService {

    /**
     * platform 平台id
     */
    @GET("/app/startup")
    fun getLaunchView(@Query("platform") platform: String = "01") : Observable<HttpResponse<LaunchViewBean>>

    /**
     * The Android ID is sent under the query key android, and event_type defaults to 1.
     */
    @GET("/ucenter/ad/reportV2")
    fun uploadAd(@Query("oaid") oaid: String = "", @Query("mac") mac: String = "", @Query("android") androidid: String = "", @Query("event_type") type : Int = 1
    ): Observable<HttpResponse<Nothing>>
}

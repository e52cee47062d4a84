/*
 * Forwards the launch-screen and ad-report requests through one shared object to the AppService
 * proxy that BaseApi builds for the configured base URL.
 */
package com.draretec.voice.client.api.impl

import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.client.api.service.AppService
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object AppApiServiceImpl : BaseApi<AppService>(AppConfig.getBaseUrl(), AppService::class.java) {

    fun getLaunchView(): Observable<HttpResponse<LaunchViewBean>> {
        return apiService.getLaunchView()
    }

    /**
     * Empty strings stand for identifiers that were not collected, and the event type is left at
     * the service default.
     */
    fun uploadAd(oaid: String = "", mac: String = "", androidid: String = "") : Observable<HttpResponse<Nothing>> {
        return apiService.uploadAd(oaid = oaid, mac = mac, androidid = androidid)
    }
}

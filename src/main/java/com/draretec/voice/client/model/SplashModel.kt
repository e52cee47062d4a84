package com.draretec.voice.client.model

import com.draretec.voice.client.api.impl.AppApiServiceImpl
import com.draretec.voice.client.bean.LaunchViewBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SplashModel {

    fun getLaunchView(): Observable<HttpResponse<LaunchViewBean>> {
        return HttpRequestHelper.request(AppApiServiceImpl.getLaunchView(), false)
    }

    fun uploadAd(oaid: String = "", mac: String = "", androidid: String = ""): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(AppApiServiceImpl.uploadAd(oaid, mac, androidid), false)
    }
}

/*
 * Supplies the network calls behind the Goodid screen: listing Goodids, putting one into use by
 * its bestid string, cancelling the one in use, and reloading the user info. Each method wraps a
 * MineApi or RequestFactory request in HttpRequestHelper.request and returns it as an Observable,
 * so nothing is sent until a caller subscribes.
 */
package com.draretec.voice.mine.model

import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.mine.bean.GoodidsResult
import com.draretec.voice.mine.contact.MyGoodidContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.gift.impl.MineApi
import io.reactivex.Observable

class MyGoodidModel : MyGoodidContact.Model {
    override fun getGoodids(): Observable<HttpResponse<GoodidsResult>> {
        return HttpRequestHelper.request(MineApi.getGoodids())
    }

    override fun useGoodid(bestid: String): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(MineApi.useGoodid(bestid))
    }

    override fun cancelGoodid(): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(MineApi.cancelGoodid())
    }

    override fun getUserInfo(): Observable<HttpResponse<SyUserBean>> {
        return HttpRequestHelper.request(RequestFactory.getUserInfo())
    }

}

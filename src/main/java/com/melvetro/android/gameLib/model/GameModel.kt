/*
 * Holds no state and wraps the gift and coin network calls. Each method builds a request from
 * GiftServiceImpl or GiftApi and passes it to HttpRequestHelper.request. The result is an
 * Observable that the caller subscribes to and manages.
 */
package com.melvetro.android.gameLib.model

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.api.GiftApi
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import io.reactivex.Observable

class GameModel {
    fun getCoinCount(): Observable<HttpResponse<CoinResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.getCoinCount())
    }


    /**
     * All three arguments are passed through unchanged as strings.
     */
    fun getHoneyGiftList(bucketid: String, num: String, rid: String): Observable<HttpResponse<GiftListResult>> {
        return HttpRequestHelper.request(GiftApi.getHoneyGiftList(bucketid, num, rid))
    }

    /**
     * The paging values are strings, so the caller formats the page number and size.
     */
    fun getHoneyPrizeRecordList(rid: String, pagenum: String, pagesize: String): Observable<HttpResponse<GiftListResult>> {
        return HttpRequestHelper.request(GiftApi.getHoneyPrizeRecordList(rid, pagenum, pagesize))
    }

    fun getGiftList(id: String): Observable<HttpResponse<GiftListResult>> {
        return HttpRequestHelper.request(GiftApi.getGiftList(id))
    }
}

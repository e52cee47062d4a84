/*
 * Gives the gift contract its data layer: every method turns its arguments into a GiftServiceImpl
 * request and passes it to HttpRequestHelper.request, returning the Observable of the typed
 * HttpResponse. No fields are kept between calls, so the methods can be called in any order. The
 * sending methods differ only in the endpoint they use and the result type they parse.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.GiftServiceImpl
import com.draretec.voice.voice.lib.ui.contact.GiftContact
import io.reactivex.Observable

class GiftModel  : GiftContact.Model {

    /**
     * Only this gift request passes false as the second argument to HttpRequestHelper.request,
     * while the others rely on its default.
     */
    override fun getGiftList(): Observable<HttpResponse<GiftListResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.getGiftList(), false)
    }

    override fun getGiftPackage(): Observable<HttpResponse<GiftListResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.getGiftPackage())
    }

    override fun sendGift(rid: String, receiverIds: String, giftId: Int, giftNum: Int, isSelectAll : Boolean): Observable<HttpResponse<GiftBean>> {
        return HttpRequestHelper.request(GiftServiceImpl.sendGift(rid, receiverIds, giftId, giftNum, isSelectAll))
    }

    /**
     * Takes the same arguments as sendGift, but the response is parsed as RandomGiftResult instead
     * of GiftBean.
     */
    override fun sendGifts(rid: String, receiverIds: String, giftId: Int, giftNum: Int, isSelectAll : Boolean): Observable<HttpResponse<RandomGiftResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.sendGifts(rid, receiverIds, giftId, giftNum, isSelectAll))
    }

    /**
     * The package variants mirror sendGift and sendGifts, and are routed to the package endpoints
     * of GiftServiceImpl.
     */
    override fun sendPackageGift(rid: String, receiverIds: String, giftid: Int, giftNum: Int, isSelectAll: Boolean): Observable<HttpResponse<GiftBean>> {
        return HttpRequestHelper.request(GiftServiceImpl.sendPackageGift(rid, receiverIds, giftid, giftNum, isSelectAll))
    }

    override fun sendPackageGifts(rid: String, receiverIds: String, giftId: Int, giftNum: Int, isSelectAll: Boolean): Observable<HttpResponse<RandomGiftResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.sendPackageGifts(rid, receiverIds, giftId, giftNum, isSelectAll))
    }

    override fun getCoinCount(): Observable<HttpResponse<CoinResult>> {
        return HttpRequestHelper.request(GiftServiceImpl.getCoinCount())
    }

}

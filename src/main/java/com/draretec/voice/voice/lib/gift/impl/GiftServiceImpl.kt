/*
 * Exposes gift, coin and ranking requests as a singleton that forwards each call unchanged to the
 * apiService inherited from BaseApi, set up for the GiftApi interface. Every method returns that
 * service's Observable, so callers must subscribe to run the request and then read the
 * HttpResponse wrapper. The five send methods take the same arguments and differ only in endpoint
 * and result type, and each turns isSelectAll into the string "1" or "0".
 */
package com.draretec.voice.voice.lib.gift.impl

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.service2.GiftApi
import io.reactivex.Observable

object GiftServiceImpl : BaseApi<GiftApi>(GiftApi::class.java) {

    //钱包余额不足的错误码
    const val ERROR_CODE_BALANCE_INSU=4003

    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>> =
        apiService.getGiftPackage()

    fun sendGift(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<GiftBean>> {
        // isSelectAll is sent as "1" when true and "0" when false, so a call with false passes "0"
        // as the last argument.
        return apiService.sendGift(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }

    fun sendGifts(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<RandomGiftResult>> {
        // Takes the same arguments and flag encoding as sendGift, but this endpoint yields a
        // RandomGiftResult instead of a GiftBean.
        return apiService.sendGifts(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }


    /**
     * With the default, getGiftList() passes 0; any other value is forwarded as given.
     */
    fun getGiftList(all: Int = 0): Observable<HttpResponse<GiftListResult>> =
        apiService.getGiftList(all)

    fun getGiftWall(uid: Int): Observable<HttpResponse<GiftListResult>> =
        apiService.getGiftWall(uid)

    fun sendPackageGift(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<GiftBean>> {
        // Takes the same parameters and flag encoding as sendGift but calls the sendPackageGift
        // endpoint.
        return apiService.sendPackageGift(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }
    fun sendSpareGift(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<GiftBean>> {
        // Takes the same parameters and flag encoding as sendGift but calls the sendSpareGift
        // endpoint.
        return apiService.sendSpareGift(
            rid,
            receiverIds,
            giftId,
            giftNum,
            if (isSelectAll) "1" else "0"
        )
    }

    fun sendPackageGifts(
        rid: String,
        receiverIds: String,
        giftId: Int,
        giftNum: Int,
        isSelectAll: Boolean
    ): Observable<HttpResponse<RandomGiftResult>> {
        // This is the package counterpart of sendGifts and returns a RandomGiftResult.
        return apiService.sendPackageGifts(rid, receiverIds, giftId, giftNum, if (isSelectAll) "1" else "0")
    }

    fun getCoinCount(): Observable<HttpResponse<CoinResult>> {
        return apiService.getCoinCount()
    }

    fun getRoomTopStreamer(room: String, range: String): Observable<HttpResponse<TopUserBeanList>> {
        return apiService.getRoomTopStreamer(room, range)
    }

    fun getPersonTopStreamer(
        id: String,
        range: String,
        pagenum: Int
    ): Observable<HttpResponse<TopUserBeanList>> {
        // pagenum and range are passed through without any check here.
        return apiService.getPersonTopStreamer(id, range, pagenum)

    }

    fun getTopUser(room: String, range: String): Observable<HttpResponse<TopUserBeanList>> {
        return apiService.getTopUser(room, range)
    }
    /**
     * 新用户第一次登录 免费领取礼物
     */
    fun receiveGiftOnFirstLogin(): Observable<HttpResponse<GiftListResult>> {
        return apiService.receiveGiftOnFirstLogin()
    }
    /**
     * 新用户第一次登录 赠送礼物
     */
    fun sendGiftOnFirstLogin(): Observable<HttpResponse<String>> {
        return apiService.sendGiftOnFirstLogin()
    }

}

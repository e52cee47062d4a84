package com.draretec.voice.voice.lib.service2

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.gift.lib.bean.CoinResult
import com.draretec.voice.gift.lib.bean.RandomGiftResult
import com.draretec.voice.gift.lib.bean.TopUserBeanList
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 礼物接口：送礼时 receiverIds 为逗号分隔的用户 id，selectAll 为 "1"/"0"
 */
interface GiftApi {

    @GET("/room/gift/list")
    fun getGiftList(@Query("all") all: Int): Observable<HttpResponse<GiftListResult>>

    @GET("/room/gift/package")
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>>

    @GET("/room/gift/wall")
    fun getGiftWall(@Query("uid") uid: Int): Observable<HttpResponse<GiftListResult>>

    @GET("/room/gift/send")
    fun sendGift(
        @Query("rid") rid: String,
        @Query("receiver_ids") receiverIds: String,
        @Query("giftid") giftId: Int,
        @Query("nums") giftNum: Int,
        @Query("select_all") selectAll: String
    ): Observable<HttpResponse<GiftBean>>

    /**
     * 随机礼物，返回开出的礼物
     */
    @GET("/room/gift/send-random")
    fun sendGifts(
        @Query("rid") rid: String,
        @Query("receiver_ids") receiverIds: String,
        @Query("giftid") giftId: Int,
        @Query("nums") giftNum: Int,
        @Query("select_all") selectAll: String
    ): Observable<HttpResponse<RandomGiftResult>>

    @GET("/room/gift/package-send")
    fun sendPackageGift(
        @Query("rid") rid: String,
        @Query("receiver_ids") receiverIds: String,
        @Query("giftid") giftId: Int,
        @Query("nums") giftNum: Int,
        @Query("select_all") selectAll: String
    ): Observable<HttpResponse<GiftBean>>

    @GET("/room/gift/package-send-random")
    fun sendPackageGifts(
        @Query("rid") rid: String,
        @Query("receiver_ids") receiverIds: String,
        @Query("giftid") giftId: Int,
        @Query("nums") giftNum: Int,
        @Query("select_all") selectAll: String
    ): Observable<HttpResponse<RandomGiftResult>>

    /**
     * 赠送备用礼物（进房引导）
     */
    @GET("/room/gift/spare-send")
    fun sendSpareGift(
        @Query("rid") rid: String,
        @Query("receiver_ids") receiverIds: String,
        @Query("giftid") giftId: Int,
        @Query("nums") giftNum: Int,
        @Query("select_all") selectAll: String
    ): Observable<HttpResponse<GiftBean>>

    @GET("/ucenter/wallet/coin")
    fun getCoinCount(): Observable<HttpResponse<CoinResult>>

    /**
     * range 为 daily / weekly / total
     */
    @GET("/room/rank/room-streamer")
    fun getRoomTopStreamer(@Query("rid") room: String, @Query("range") range: String): Observable<HttpResponse<TopUserBeanList>>

    @GET("/room/rank/person-streamer")
    fun getPersonTopStreamer(
        @Query("uid") id: String,
        @Query("range") range: String,
        @Query("pagenum") pagenum: Int
    ): Observable<HttpResponse<TopUserBeanList>>

    @GET("/room/rank/top-user")
    fun getTopUser(@Query("rid") room: String, @Query("range") range: String): Observable<HttpResponse<TopUserBeanList>>

    @GET("/room/gift/first-login-receive")
    fun receiveGiftOnFirstLogin(): Observable<HttpResponse<GiftListResult>>

    @GET("/room/gift/first-login-send")
    fun sendGiftOnFirstLogin(): Observable<HttpResponse<String>>
}

package com.draretec.voice.gift.lib.api

import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 采蜜游戏的接口：采蜜（次数 num，扣金币，返回采到的礼物）、中奖记录、奖池礼物
 */
object GiftApi : BaseApi<GiftApi.Service>(Service::class.java) {

    interface Service {
        @GET("/room/honey/play")
        fun getHoneyGiftList(@Query("bucketid") bucketid: String, @Query("num") num: String, @Query("rid") rid: String): Observable<HttpResponse<GiftListResult>>

        @GET("/room/honey/record")
        fun getHoneyPrizeRecordList(@Query("rid") rid: String, @Query("page") pagenum: String, @Query("pagesize") pagesize: String): Observable<HttpResponse<GiftListResult>>

        @GET("/room/honey/gifts")
        fun getGiftList(@Query("id") id: String): Observable<HttpResponse<GiftListResult>>
    }

    fun getHoneyGiftList(bucketid: String, num: String, rid: String) = apiService.getHoneyGiftList(bucketid, num, rid)

    fun getHoneyPrizeRecordList(rid: String, pagenum: String, pagesize: String) = apiService.getHoneyPrizeRecordList(rid, pagenum, pagesize)

    fun getGiftList(id: String) = apiService.getGiftList(id)
}

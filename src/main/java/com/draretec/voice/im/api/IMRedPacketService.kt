package com.draretec.voice.im.api

import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 单聊红包：从当前用户的金币里给 uid 发 amount 个金币
 */
interface IMRedPacketService {

    @GET("/im/redpack/send")
    fun sendRedPacket(@Query("uid") uid: Int, @Query("amount") amount: Int): Observable<HttpResponse<Any>>
}

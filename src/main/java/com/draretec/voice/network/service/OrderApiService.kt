/*
 * Declares the GET endpoint that changes an order's status, sending all values as query
 * parameters, with action defaulting to update and no response payload.
 */
package com.draretec.voice.network.service

import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderApiService {
    /**
     * 修改订单状态
     */
    @GET("/room/play/purchaseorder")
    fun anchorTakeUserOrder(
        @Query("orderid") orderid: String,
        @Query("status") status: String,
        @Query("action") action: String = "update"
    ): Observable<HttpResponse<Nothing>>
}

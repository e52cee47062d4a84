package com.draretec.voice.order.model

import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.OrderApiService
import com.draretec.voice.order.api.PlayOrderApi

class OrderDealListModel {

    private object OrderApi : BaseApi<OrderApiService>(clazz = OrderApiService::class.java)

    fun fetchOrderList(status: String?, role: String, page: String) =
        HttpRequestHelper.request(PlayOrderApi.apiService.fetchOrderList(status, role, page), false)

    fun updateOrderStatus(orderId: String, status: String) =
        HttpRequestHelper.request(OrderApi.apiService.anchorTakeUserOrder(orderId, status), false)
}

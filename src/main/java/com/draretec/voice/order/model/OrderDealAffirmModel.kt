package com.draretec.voice.order.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.order.api.PlayOrderApi

class OrderDealAffirmModel {

    fun placeOrder(count: String, uid: String, skillId: String) =
        HttpRequestHelper.request(PlayOrderApi.apiService.placeOrder(count, uid, skillId), false)
}

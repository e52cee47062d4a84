package com.draretec.voice.order.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.AppApi
import com.draretec.voice.order.api.PlayOrderApi

class OrderSendModel {

    fun getType() = HttpRequestHelper.request(PlayOrderApi.apiService.getType(), false)

    /** The picture moderation; the result holds the checked picture's address. */
    fun checkImage(file: String) = HttpRequestHelper.request(AppApi.ImgCheck(file), false)

    fun sendOrder(category: Int, illustration: String, price: Int, skillImg: String, position: String) =
        HttpRequestHelper.request(PlayOrderApi.apiService.sendOrder(category, illustration, price, skillImg, position), false)
}

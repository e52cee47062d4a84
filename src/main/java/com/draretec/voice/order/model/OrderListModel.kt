package com.draretec.voice.order.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.order.api.PlayOrderApi
import com.draretec.voice.voice.lib.gift.impl.RoomApi

class OrderListModel {

    fun getTab() = HttpRequestHelper.request(PlayOrderApi.apiService.getTab(), false)

    /** The focus banners of a room type (5: the play-order page). */
    fun getHomeFocus(type: Int) = HttpRequestHelper.request(RoomApi.getHomeFocus(type), false)

    fun getOrderList(category: Int, page: Int) =
        HttpRequestHelper.request(PlayOrderApi.apiService.getOrderList(category, page, PAGE_SIZE), false)

    companion object {
        const val PAGE_SIZE = 10
    }
}

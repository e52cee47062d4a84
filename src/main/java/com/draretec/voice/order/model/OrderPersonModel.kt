package com.draretec.voice.order.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.order.api.PlayOrderApi

class OrderPersonModel {

    fun getPersonSkill(uid: String) = HttpRequestHelper.request(PlayOrderApi.apiService.getPersonSkill(uid), false)

    fun deleteOrder(skillId: Int) = HttpRequestHelper.request(PlayOrderApi.apiService.deleteOrder(skillId), false)

    fun changeOrder(skillId: Int, status: Int) = HttpRequestHelper.request(PlayOrderApi.apiService.changeOrder(skillId, status), false)
}

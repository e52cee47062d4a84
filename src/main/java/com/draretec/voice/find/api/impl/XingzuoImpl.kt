package com.draretec.voice.find.api.impl

import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.find.api.service.FindFriendV2Service
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object XingzuoImpl : BaseApi<FindFriendV2Service>(FindFriendV2Service::class.java) {
    fun getData(): Observable<HttpResponse<MutableList<FindFriendBeanV2>>> {
        return apiService.getXingzuoMatch()
    }
}

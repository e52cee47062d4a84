package com.draretec.voice.find.api.impl

import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.find.api.service.FindFriendV2Service
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object FindFriendListImpl : BaseApi<FindFriendV2Service>(FindFriendV2Service::class.java) {
    fun getFindFriendList(type: Int, page: Int, pageSize: Int): Observable<HttpResponse<FindFriendListBean>> {
        return apiService.getFindFriendList(type, page, pageSize)
    }
}

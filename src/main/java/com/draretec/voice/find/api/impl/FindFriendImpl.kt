/*
 * Singleton that forwards the two find-friend requests to the FindFriendService instance exposed
 * by BaseApi. It returns the service's observables unchanged.
 */
package com.draretec.voice.find.api.impl

import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.find.api.service.FindFriendService
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object FindFriendImpl : BaseApi<FindFriendService>(FindFriendService::class.java) {
    fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>> {
        return apiService.getFindFriendMatch()
    }

    /**
     * The user id is sent as the "userid" query parameter.
     */
    fun getPersonSoundtone(userId : Int) : Observable<HttpResponse<FindFriendBean>> {
        return apiService.getPersonSoundtone(userId)
    }
}

package com.draretec.voice.share.api

import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface SelectFriendService {
    /** The users the signed-in user follows. */
    @GET("/ucenter/follow/list")
    fun getConcernList(): Observable<HttpResponse<SyUserBeanList>>
}

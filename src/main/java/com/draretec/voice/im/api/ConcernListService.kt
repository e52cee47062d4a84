package com.draretec.voice.im.api

import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET

/**
 * 关注、粉丝、好友列表（当前登录用户的）
 */
interface ConcernListService {

    /** The users the signed-in user follows. */
    @GET("/ucenter/follow/list")
    fun getConcernList(): Observable<HttpResponse<SyUserBeanList>>

    /** The users who follow the signed-in user. */
    @GET("/ucenter/follow/fans")
    fun getFansList(): Observable<HttpResponse<SyUserBeanList>>

    /** The users who follow the signed-in user and are followed back. */
    @GET("/ucenter/follow/friends")
    fun getFriendList(): Observable<HttpResponse<SyUserBeanList>>
}

package com.draretec.voice.network.service

import com.draretec.voice.baselib.bean.AddConcernBean
import com.draretec.voice.baselib.bean.ConcernTotalBean
import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.FriendSearchResultBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.PropertyResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 用户相关接口
 */
interface UserApiService {

    /** Without uid: the signed-in user (by the access token). */
    @GET("/ucenter/user/info")
    fun getUserInfo(@Query("uid") uid: Int? = null): Observable<HttpResponse<SyUserBean>>

    @GET("/ucenter/user/list")
    fun getUserList(): Observable<HttpResponse<SyUserBeanList>>

    @GET("/ucenter/user/search")
    fun searchFriend(@Query("keyword") keyword: String): Observable<HttpResponse<FriendSearchResultBean>>

    @GET("/ucenter/user/enter")
    fun getEnterInfo(@Query("uid") uid: String): Observable<HttpResponse<Any>>

    /** status: 1 online, 2 offline. */
    @GET("/ucenter/user/status")
    fun create(@Query("status") status: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/user/logoff")
    fun createLogoffRequest(): Observable<HttpResponse<Any>>

    @GET("/ucenter/follow/add")
    fun addConcern(@Query("uid") uid: Int): Observable<HttpResponse<AddConcernBean>>

    @GET("/ucenter/follow/delete")
    fun deleteConcern(@Query("uid") uid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/follow/status")
    fun getConfirmConcern(@Query("uid") uid: Int): Observable<HttpResponse<Any>>

    @GET("/ucenter/follow/total")
    fun getConcernTotal(@Query("uid") uid: Int): Observable<HttpResponse<ConcernTotalBean>>

    @GET("/ucenter/follow/sayhi")
    fun sayHi(@Query("uid") uid: Int): Observable<HttpResponse<SyUserBean>>

    @GET("/ucenter/property/get")
    fun getProperty(@Query("name") name: String): Observable<HttpResponse<PropertyResult>>

    @GET("/ucenter/property/set")
    fun setProperty(@Query("name") name: String, @Query("value") value: String): Observable<HttpResponse<Any>>

    @GET("/ucenter/word/filter")
    fun filterWord(@Query("content") content: String): Observable<HttpResponse<WordFilterBean>>

    @GET("/ucenter/word/validate")
    fun filterMessage(@Query("content") content: String): Observable<HttpResponse<FilterValidateBean>>

    /** A report or feedback: from is the screen it comes from, reported the reported object. */
    @GET("/ucenter/feedback/report")
    fun report(@Query("from") from: Int, @Query("reported") reported: String, @Query("reason") reason: String): Observable<HttpResponse<Any>>
}

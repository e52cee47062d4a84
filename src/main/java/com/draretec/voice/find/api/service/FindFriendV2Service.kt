package com.draretec.voice.find.api.service

import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface FindFriendV2Service {
    /**
     * One page of the find-friend list for a view type; page 1 also carries the recommendations.
     */
    @GET("/app/findfriend/list")
    fun getFindFriendList(@Query("type") type: Int, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<FindFriendListBean>>

    @GET("/app/xingzuo/match")
    fun getXingzuoMatch(): Observable<HttpResponse<MutableList<FindFriendBeanV2>>>
}

/*
 * Retrofit interface with two GET endpoints: a match list that takes no parameters, and one user's
 * sound-tone data. Each response is wrapped in HttpResponse inside an RxJava Observable.
 */
package com.draretec.voice.find.api.service

import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface FindFriendService {
    /**
     * The leading slash makes the path resolve from the host root, dropping any path in the base
     * URL.
     */
    @GET("/app/soundtone/match")
    fun getFindFriendMatch() : Observable<HttpResponse<FindFriendListBean>>

    @GET("/app/soundtone/user")
    fun getPersonSoundtone(@Query("userid") userId : Int) : Observable<HttpResponse<FindFriendBean>>
}

/*
 * Retrofit description of two GET endpoints, the room's music playlist and its current play time,
 * each sending the room id as the "rid" query parameter and emitting the wrapped response as an
 * RxJava Observable.
 */
package com.draretec.android.watch.lib.api

import com.draretec.android.watch.lib.bean.MusicPlayingListBean
import com.draretec.android.watch.lib.bean.MusicPlayingPosition
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface MusicApiService {

    /**
     * 获取播放列表
     */
    @GET("/room/room/music-playlist")
    fun getPlayingList(@Query("rid") roomID: Int): Observable<HttpResponse<MusicPlayingListBean>>



    /**
     * 获取当前播放的位置
     */
    @GET("/room/room/music-playtime")
    fun getPlayingPosition(@Query("rid") rid: String): Observable<HttpResponse<MusicPlayingPosition>>

}

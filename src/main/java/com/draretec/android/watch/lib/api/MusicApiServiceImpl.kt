/*
 * Singleton facade over MusicApiService that forwards each call to the apiService that BaseApi
 * builds from the interface class. The Observable is returned as it is, so callers pick threads,
 * subscribe and handle errors themselves.
 */
package com.draretec.android.watch.lib.api

import com.draretec.android.watch.lib.bean.MusicPlayingListBean
import com.draretec.android.watch.lib.bean.MusicPlayingPosition
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

object MusicApiServiceImpl : BaseApi<MusicApiService>(clazz = MusicApiService::class.java) {
    /**
     * 获取播放列表
     */
    fun getPlayingList(roomID: Int): Observable<HttpResponse<MusicPlayingListBean>> = apiService.getPlayingList(roomID)

    /**
     *  获取当前播放的位置
     */
    fun getPlayingPosition(rid: String): Observable<HttpResponse<MusicPlayingPosition>> = apiService.getPlayingPosition(rid)

}

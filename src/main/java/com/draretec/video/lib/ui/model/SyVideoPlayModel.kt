package com.draretec.video.lib.ui.model

import com.draretec.video.lib.api.impl.VideoApiServiceImpl
import com.draretec.video.lib.bean.PlayUrlBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import io.reactivex.Observable

/**
 * 视频播放房间的请求
 */
class SyVideoPlayModel {

    fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> =
            HttpRequestHelper.request(RoomApi.joinRoom(rid, uid, password))

    fun getRoomPlayUrl(rid: String): Observable<HttpResponse<PlayUrlBean>> = HttpRequestHelper.request(VideoApiServiceImpl.getPlayUrl(rid), false)
}

package com.draretec.video.lib.ui.model

import com.draretec.video.lib.api.impl.VideoApiServiceImpl
import com.draretec.video.lib.bean.PlayUrlBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.WordFilterBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.bean.FloatBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.OnlineUserBean
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import io.reactivex.Observable

/**
 * 游戏房的请求：房间与管理走房间接口，播放地址走视频接口
 */
class GameRoomModel {

    /** 在线用户已加载到的页码 */
    private var onlinePage = 1

    fun getUserInfo(): Observable<HttpResponse<SyUserBean>> = HttpRequestHelper.request(RequestFactory.getUserInfo(), false)

    fun joinRoom(rid: String, uid: Int, password: String = ""): Observable<HttpResponse<JoinRoomResut>> =
            HttpRequestHelper.request(RoomApi.joinRoom(rid, uid, password))

    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> = HttpRequestHelper.request(RoomApi.getRoomInfo(rid), false)

    fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.closeRoom(rid))

    fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.openRoom(rid))

    fun filterWord(msg: String): Observable<HttpResponse<WordFilterBean>> = HttpRequestHelper.request(RequestFactory.filterWord(msg))

    fun silenceUser(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userSilence(rid, uid))

    fun cancelSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userSilenceCancel(rid, uid))

    fun kickUser(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userGoout(rid, uid))

    fun cancelKick(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userGooutCancel(rid, uid))

    fun follow(uid: Int) = HttpRequestHelper.request(RequestFactory.addConcern(uid))

    fun unfollow(uid: Int) = HttpRequestHelper.request(RequestFactory.deleteConcern(uid))

    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> = HttpRequestHelper.request(RoomApi.getRoomOperation(), false)

    /**
     * isRefreshMore 为 true 时加载下一页，否则从第一页重新加载
     */
    fun getOnlineUser(rid: String, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>> {
        val page = if (isRefreshMore) onlinePage + 1 else 1
        return HttpRequestHelper.request(RoomApi.getOnlineUser(rid, page), false)
                .doOnNext { onlinePage = page }
    }

    fun getPlayUrl(rid: String): Observable<HttpResponse<PlayUrlBean>> = HttpRequestHelper.request(VideoApiServiceImpl.getPlayUrl(rid), false)
}

package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchPlayingPosition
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
import com.draretec.voice.voice.lib.bean.RoleListResult
import com.draretec.voice.voice.lib.bean.RoomTokenResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import io.reactivex.Observable

/**
 * 一起看房间的请求：房间与麦位走房间接口，播放走一起看接口
 */
class WatchRoomModel {

    /** 在线用户已加载到的页码 */
    private var onlinePage = 1

    fun joinRoom(rid: String, uid: Int, password: String = ""): Observable<HttpResponse<JoinRoomResut>> =
            HttpRequestHelper.request(RoomApi.joinRoom(rid, uid, password))

    fun getRoleList(rid: String): Observable<HttpResponse<RoleListResult>> = HttpRequestHelper.request(RoomApi.getRoleList(rid), false)

    fun getUserInfo(): Observable<HttpResponse<SyUserBean>> = HttpRequestHelper.request(RequestFactory.getUserInfo(), false)

    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> = HttpRequestHelper.request(RoomApi.getRoomInfo(rid), false)

    fun getRoomToken(rid: String, uid: Int): Observable<HttpResponse<RoomTokenResult>> = HttpRequestHelper.request(RoomApi.getRoomToken(rid, uid))

    fun closeRoom(rid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.closeRoom(rid))

    fun openRoom(rid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.openRoom(rid))

    fun filterWord(msg: String): Observable<HttpResponse<WordFilterBean>> = HttpRequestHelper.request(RequestFactory.filterWord(msg))

    fun requestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.requestMic(rid, uid))

    fun downRequestMic(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.cancelRequestMic(rid, uid))

    fun upMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.upMic(rid, uid, position))

    fun downMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.downMic(rid, uid, position))

    fun openMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.openMic(rid, uid, position))

    fun closeMic(rid: String, uid: Int, position: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.closeMic(rid, uid, position))

    fun userSilence(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userSilence(rid, uid))

    fun userSilenceCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userSilenceCancel(rid, uid))

    fun userGoout(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userGoout(rid, uid))

    fun userGooutCancel(rid: String, uid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(RoomApi.userGooutCancel(rid, uid))

    fun follow(uid: Int) = HttpRequestHelper.request(RequestFactory.addConcern(uid))

    fun unfollow(uid: Int) = HttpRequestHelper.request(RequestFactory.deleteConcern(uid))

    fun getRoomOperation(): Observable<HttpResponse<List<List<FloatBean>>>> = HttpRequestHelper.request(RoomApi.getRoomOperation(), false)

    /**
     * isRefreshMore 为 true 时加载下一页，否则从第一页重新加载
     */
    fun getOnlineUsers(rid: String, isRefreshMore: Boolean): Observable<HttpResponse<OnlineUserBean>> {
        onlinePage = if (isRefreshMore) onlinePage + 1 else 1
        return HttpRequestHelper.request(RoomApi.getOnlineUser(rid, onlinePage), false)
    }

    fun getFilmPosition(rid: String): Observable<HttpResponse<WatchPlayingPosition>> = HttpRequestHelper.request(WatchApi.getFilmPosition(rid), false)

    fun startPlay(rid: String, vid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(WatchApi.startPlay(rid, vid), false)

    fun openVoice(rid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(WatchApi.openVoice(rid))

    fun closeVoice(rid: String): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(WatchApi.closeVoice(rid))

    fun reportPlayCount(pid: Int): Observable<HttpResponse<ActionResult>> = HttpRequestHelper.request(WatchApi.reportPlayCount(pid), false)
}

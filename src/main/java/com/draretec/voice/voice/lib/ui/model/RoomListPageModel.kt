package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeHotResult
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.RoomListPageContact
import io.reactivex.Observable

/**
 * 房间列表页：列表请求失败不弹提示，由页面显示错误状态
 */
class RoomListPageModel : RoomListPageContact.Model {

    override fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> =
            HttpRequestHelper.request(RoomApi.getRoomList(page, cid), false)

    override fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> =
            HttpRequestHelper.request(RoomApi.getHomeMaunalList(cid), false)

    override fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> =
            HttpRequestHelper.request(RoomApi.joinRoom(rid, uid, password))

    override fun getHomeHotList(page: Int, cid: Int, pagesize: Int): Observable<HttpResponse<HomeHotResult>> =
            HttpRequestHelper.request(RoomApi.getHomeHotList(page, cid, pagesize), false)
}

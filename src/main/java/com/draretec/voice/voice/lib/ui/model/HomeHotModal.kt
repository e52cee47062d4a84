/*
 * Supplies home-screen room data for HomeHotContact: each method forwards its arguments to a
 * RoomApi builder and wraps the result with HttpRequestHelper.request. The class holds no fields,
 * so calls are independent. The returned Observables carry all results and errors back to the
 * caller.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeHotResult
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomHotBlockListBean
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.HomeHotContact
import io.reactivex.Observable

class HomeHotModal : HomeHotContact.Model {

    /**
     * Arguments reach RoomApi.getHomeHotList in the order page, cid, pagesize. For example, asking
     * for page 2 of category 3 with 20 items per page is getHomeHotList(2, 3, 20).
     */
    override fun getHomeHotList(page: Int,cid: Int,pagesize:Int): Observable<HttpResponse<HomeHotResult>> {
        return HttpRequestHelper.request(RoomApi.getHomeHotList(page,cid,pagesize), false)
    }

    override fun joinRoom(rid: String, uid: Int,password:String): Observable<HttpResponse<JoinRoomResut>> {
        return HttpRequestHelper.request(RoomApi.joinRoom(rid, uid), false)
    }

    override fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> {
        return HttpRequestHelper.request(RoomApi.getHomeMaunalList(cid), false)
    }

    override fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> {
        return HttpRequestHelper.request(RoomApi.getRoomList(page, cid), false)
    }

    override fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> {
        return HttpRequestHelper.request(RoomApi.getStreamerHourTop(), false)
    }

    /**
     * Unlike the other calls, this payload is a bare MutableList of HomeFocusBean, selected by
     * roomType.
     */
    override fun getHomeFocus(roomType:Int): Observable<HttpResponse<MutableList<HomeFocusBean>>> {
        return HttpRequestHelper.request(RoomApi.getHomeFocus(roomType), false)
    }

    override fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return HttpRequestHelper.request(RoomApi.getRoomAlert(), false)
    }

    /**
     * This is the only call here that leaves out the false argument, so HttpRequestHelper.request
     * uses its default. It calls the RoomApi builder getRoomHotBlockList.
     */
    override fun getHomeHotBlocks(): Observable<HttpResponse<RoomHotBlockListBean>> {
        return HttpRequestHelper.request(RoomApi.getRoomHotBlockList())
    }

}

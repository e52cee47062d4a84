/*
 * Supplies four room-home requests that take no arguments. Each one is built by RoomApi, passed to
 * HttpRequestHelper, and returned as an Observable that nothing here subscribes to. The class
 * holds no state, so the calls can be made in any order.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.RoomHomeContact
import io.reactivex.Observable

/**
 * All four calls go through HttpRequestHelper.request. Only getCreateRoomType uses the helper's
 * default second argument.
 */
class RoomHomeModel : RoomHomeContact.Model {


    override fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>> {
        return HttpRequestHelper.request(RoomApi.checkCreateEnable(), false)
    }

    override fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return HttpRequestHelper.request(RoomApi.getRoomAlert(), false)
    }

    /**
     * Both this method and getCreateRoomType yield a list inside HttpResponse. They use separate
     * RoomApi builders with different element types, so one can't stand in for the other.
     */
    override fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>> {
        return HttpRequestHelper.request(RoomApi.getRoomType(), false)
    }

    override fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>> {
        return HttpRequestHelper.request(RoomApi.getCreateRoomType())
    }
}

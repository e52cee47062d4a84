/*
 * Implements the room-list model as three stateless calls that each hand a RoomApi request to
 * HttpRequestHelper.request and return the resulting Observable of HttpResponse for the caller to
 * subscribe to.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.RoomListContact
import io.reactivex.Observable

class RoomListModel : RoomListContact.Model {
    override fun getHomeFocus(roomType: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>> = HttpRequestHelper.request(RoomApi.getHomeFocus(roomType), false)

    override fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> = HttpRequestHelper.request(RoomApi.getRoomAlert(), false)

    /**
     * This is the same endpoint TwelveHourTopModel calls, but here false is passed as the second
     * request argument, as in the other two methods.
     */
    override fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> = HttpRequestHelper.request(RoomApi.getStreamerHourTop(), false)
}

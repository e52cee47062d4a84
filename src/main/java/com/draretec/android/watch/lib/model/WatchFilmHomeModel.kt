/*
 * Backs WatchFilmHomeContact.Model with three RoomApi calls rather than WatchApi calls. Each
 * method wraps one of them in HttpRequestHelper.request with false as the second argument. The
 * methods share no state, so a caller can invoke them in any order.
 */
package com.draretec.android.watch.lib.model

import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.android.watch.lib.contact.WatchFilmHomeContact
import io.reactivex.Observable

class WatchFilmHomeModel : WatchFilmHomeContact.Model {
    override fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> {
        return HttpRequestHelper.request(RoomApi.getStreamerHourTop(), false)
    }

    /**
     * roomType is forwarded unchecked, and the body is a MutableList of HomeFocusBean.
     */
    override fun getHomeFocus(roomType: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>> {
        return HttpRequestHelper.request(RoomApi.getHomeFocus(roomType), false)
    }

    override fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>> {
        return HttpRequestHelper.request(RoomApi.getRoomAlert(), false)
    }
}

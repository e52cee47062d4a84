/*
 * Provides the twelve-hour top model with one stateless call that sends RoomApi.getStreamerHourTop
 * through the one-argument HttpRequestHelper.request and returns its Observable response.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.TwelveHourTopContact
import io.reactivex.Observable

class TwelveHourTopModel : TwelveHourTopContact.Model {
    override fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>> = HttpRequestHelper.request(RoomApi.getStreamerHourTop())
}

/*
 * Sends the room-edit screen's two requests, a full room update and a text check. Each is built by
 * RoomApi or RequestFactory and returned as the helper's Observable, using the helper's default
 * second argument.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.FilterValidateBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.RoomInfoEditContact
import io.reactivex.Observable

class RoomInfoEditModel : RoomInfoEditContact.Model {
    override fun roomUpdate(
        rid: String,
        name: String,
        icon: String,
        icon_169: String,
        greeting: String,
        desc: String,
        lock: String,
        password: String,
        background: Int,
        background_url: String,
        micMode: String
    ): Observable<HttpResponse<RoomBean>> {
        // The eleven values are passed by position in the declared order. Most of them are
        // Strings, so swapping two would still compile, which means the order must be kept matched
        // to RoomApi.roomUpdate by hand.
        return HttpRequestHelper.request(
            RoomApi.roomUpdate(
                rid,
                name,
                icon,
                icon_169,
                greeting,
                desc,
                lock,
                password,
                background,
                background_url,
                micMode
            )
        )
    }

    /**
     * msg goes to RequestFactory.filterMessage unchanged, and the verdict comes back as a
     * FilterValidateBean inside HttpResponse.
     */
    override fun filterMessage(msg: String): Observable<HttpResponse<FilterValidateBean>> {
        return HttpRequestHelper.request(RequestFactory.filterMessage(msg))
    }


}

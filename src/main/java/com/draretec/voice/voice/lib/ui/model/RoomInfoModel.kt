/*
 * Wraps the room-settings requests: reading the room password, paging through the admin list,
 * pushing a full room update and checking an image. Each is built by RoomApi or AppApi and
 * returned unsubscribed as the helper's Observable, using its default second argument. No state is
 * kept, so each call stands alone.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.result.ImgCheckResult
import com.draretec.voice.network.service.AppApi
import com.draretec.voice.voice.lib.bean.RoomManageBean
import com.draretec.voice.voice.lib.bean.RoomPassword
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.RoomInfoContact
import io.reactivex.Observable

class RoomInfoModel : RoomInfoContact.Model {
    override fun getRoomPassword(rid: String): Observable<HttpResponse<RoomPassword>> {
        return HttpRequestHelper.request(RoomApi.getRoomPassword(rid))
    }

    /**
     * page comes first and rid second. The model keeps no page counter, so the caller must track
     * which page to ask for next.
     */
    override fun getRoomAdminerList(page: Int, rid: String): Observable<HttpResponse<RoomManageBean>> {
        return HttpRequestHelper.request(RoomApi.getRoomAdminerList(page, rid))
    }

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
        // This is the same eleven-argument forwarding as RoomInfoEditModel.roomUpdate. Any change
        // to RoomApi.roomUpdate's parameters has to be made in both places, keeping the positional
        // order.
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
     * Returns an ImgCheckResult inside HttpResponse, and the caller reads the verdict from it
     * after subscribing.
     */
    override fun ImgCheck(imgurl_file: String): Observable<HttpResponse<ImgCheckResult>> {
        // The image reference arrives as the string imgurl_file and is sent unchanged to
        // AppApi.ImgCheck.
        return HttpRequestHelper.request(AppApi.ImgCheck(imgurl_file))
    }
}

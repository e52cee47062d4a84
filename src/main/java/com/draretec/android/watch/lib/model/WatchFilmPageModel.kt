/*
 * Serves WatchFilmPageContact.Model with RoomApi calls for joinRoom, getHomeMaunalList and
 * getRoomList. Each one is wrapped by HttpRequestHelper.request with false as the second argument,
 * the same way as in WatchFilmHomeModel.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.contact.WatchFilmPageContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HomeMaunalResult
import com.draretec.voice.voice.lib.bean.JoinRoomResut
import com.draretec.voice.voice.lib.bean.RoomListResult
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import io.reactivex.Observable

class WatchFilmPageModel : WatchFilmPageContact.Model {
    /**
     * rid is a String while uid is an Int, and password reaches RoomApi.joinRoom as given, with no
     * empty check.
     */
    override fun joinRoom(rid: String, uid: Int, password: String): Observable<HttpResponse<JoinRoomResut>> {
        return HttpRequestHelper.request(RoomApi.joinRoom(rid, uid, password), false)
    }

    override fun getHomeMaunalList(cid: Int): Observable<HttpResponse<HomeMaunalResult>> {
        return HttpRequestHelper.request(RoomApi.getHomeMaunalList(cid), false)
    }

    /**
     * The argument order is page and then cid, the same order that RoomApi.getRoomList receives.
     */
    override fun getRoomList(page: Int, cid: Int): Observable<HttpResponse<RoomListResult>> {
        return HttpRequestHelper.request(RoomApi.getRoomList(page, cid), false)
    }
}

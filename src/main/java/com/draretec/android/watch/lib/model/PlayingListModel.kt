/*
 * Fetches a room's playing list for PlayingListContact.Model by passing roomID to
 * WatchApi.getPlayingList and wrapping that call in HttpRequestHelper.request; no state is kept.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.bean.WatchPlayingListBean
import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.contact.PlayingListContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PlayingListModel : PlayingListContact.Model {
    /**
     * roomID is forwarded without a range check.
     */
    override fun getPlayingList(roomID: Int): Observable<HttpResponse<WatchPlayingListBean>> {
        return HttpRequestHelper
                .request(WatchApi.getPlayingList(roomID))
    }
}

package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.MusicApiServiceImpl
import com.draretec.android.watch.lib.bean.MusicPlayingListBean
import com.draretec.android.watch.lib.contact.MusicPlayingListContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * Music playing list for a room, fetched via MusicApiServiceImpl, not WatchApi. roomID is forwarded
 * unchecked.
 */
class MusicPlayingListModel : MusicPlayingListContact.Model {
    override fun getPlayingList(roomID: Int): Observable<HttpResponse<MusicPlayingListBean>> {
        return HttpRequestHelper
                .request(MusicApiServiceImpl.getPlayingList(roomID))
    }
}

/*
 * Serves SelectEpisodeContact.Model with two independent WatchApi calls, each wrapped by
 * HttpRequestHelper.request: one pages the episodes for pid, and the other adds videoString to a
 * room's playing list.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchVideoListBean
import com.draretec.android.watch.lib.contact.SelectEpisodeContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectEpisodeModel : SelectEpisodeContact.Model {
    override fun getEpisodeList(pid: Int, pageNum: Int): Observable<HttpResponse<WatchVideoListBean>> {
        return HttpRequestHelper
            .request(WatchApi.getEpisodeList(pid, pageNum))
    }

    /**
     * Because the type argument is Nothing, callers get no usable body value and can only react to
     * success or error.
     */
    override fun addPlayingList(roomID: Int, videoString: String): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper
            .request(WatchApi.addPlayingList(roomID, videoString))
    }
}

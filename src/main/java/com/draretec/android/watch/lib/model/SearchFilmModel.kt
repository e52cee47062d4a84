/*
 * Runs a paged film search for SearchFilmContact.Model through WatchApi.getSearchData, wrapped by
 * HttpRequestHelper.request, with no state kept between calls.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.contact.SearchFilmContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SearchFilmModel : SearchFilmContact.Model {
    /**
     * keyText and pageNum reach WatchApi unchanged, so empty text or a zero page is not rejected
     * here.
     */
    override fun getSearchData(keyText: String, pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> {
        return HttpRequestHelper
                .request(WatchApi.getSearchData(keyText, pageNum))
    }
}

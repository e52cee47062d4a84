/*
 * Supplies paged album lists for SelectFilmPageContact.Model from two WatchApi calls, one for
 * recommendations and one filtered, both wrapped by HttpRequestHelper.request with no state kept.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchAlbumListBean
import com.draretec.android.watch.lib.contact.SelectFilmPageContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectFilmPageModel : SelectFilmPageContact.Model {
    override fun getAlbumRecommendList(pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> {
        return HttpRequestHelper
            .request(WatchApi.getAlbumRecommendList(pageNum))
    }

    /**
     * The four filter strings and pageNum are passed on unchanged and in this order, so swapping
     * two of the String arguments would still compile.
     */
    override fun getFilterData(category: String, subcategory: String, area: String, releaseYear: String, pageNum: Int): Observable<HttpResponse<WatchAlbumListBean>> {
        return HttpRequestHelper
            .request(WatchApi.getFilterData(category, subcategory, area, releaseYear, pageNum))
    }
}

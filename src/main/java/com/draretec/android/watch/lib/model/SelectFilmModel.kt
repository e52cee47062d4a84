/*
 * Loads film type data for SelectFilmContact.Model: WatchApi.getTypeData builds the call,
 * HttpRequestHelper.request wraps it as an Observable, and nothing is cached here.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchFilmTypeListBean
import com.draretec.android.watch.lib.contact.SelectFilmContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectFilmModel : SelectFilmContact.Model {
    override fun getTypeData(): Observable<HttpResponse<WatchFilmTypeListBean>> {
        return HttpRequestHelper
            .request(WatchApi.getTypeData())
    }
}

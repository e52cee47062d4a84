/*
 * Sends vid to WatchApi.matchLetvSource for SelectOtherSourceContact.Model and returns the
 * HttpRequestHelper.request result, typed as WatchLetvWhiteListBean.
 */
package com.draretec.android.watch.lib.model

import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchLetvWhiteListBean
import com.draretec.android.watch.lib.contact.SelectOtherSourceContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectOtherSourceModel : SelectOtherSourceContact.Model {
    /**
     * vid is passed on as given, with no empty check.
     */
    override fun matchLetvSource(vid: String): Observable<HttpResponse<WatchLetvWhiteListBean>> {
        return HttpRequestHelper
            .request(WatchApi.matchLetvSource(vid))
    }
}

/*
 * Supplies the find-friend match request to its contract by passing the call built by
 * FindFriendImpl through HttpRequestHelper and returning the resulting observable response.
 */
package com.draretec.voice.find.model

import com.draretec.voice.baselib.bean.FindFriendListBean
import com.draretec.voice.find.api.impl.FindFriendImpl
import com.draretec.voice.find.contact.FindFriendContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class FindFriendModel : FindFriendContact.FindFriendContactModel {
    override fun getFindFriendMatch(): Observable<HttpResponse<FindFriendListBean>> {
        return HttpRequestHelper.request(FindFriendImpl.getFindFriendMatch())
    }
}

/*
 * Implements the voice card model by building the per-user request in FindFriendImpl and returning
 * HttpRequestHelper's observable for it.
 */
package com.draretec.voice.find.model

import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.find.api.impl.FindFriendImpl
import com.draretec.voice.find.contact.PersonVoiceCardContact
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PersonVoiceCardModel : PersonVoiceCardContact.PersonVoiceCardContactModel {
    override fun getPersonSoundtone(userId: Int): Observable<HttpResponse<FindFriendBean>> {
        // The user id is not checked here, so any value, including zero or negative, goes straight
        // into the request.
        return HttpRequestHelper.request(FindFriendImpl.getPersonSoundtone(userId))
    }
}

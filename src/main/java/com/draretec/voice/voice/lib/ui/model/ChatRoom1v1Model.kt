/*
 * Supplies the one-to-one chat network calls by wrapping each RoomApi request in
 * HttpRequestHelper.request and returning that Observable with no further processing. It extends
 * ChatRoomModel, so it also carries that class's members, and it keeps no state of its own between
 * calls.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.baselib.bean.ConcernStateBean
import com.draretec.voice.baselib.bean.Create1v1Result
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.ChatRoom1v1Contact
import io.reactivex.Observable

class ChatRoom1v1Model : ChatRoomModel(), ChatRoom1v1Contact.Model {

    override fun create1v1Chat(uid: String): Observable<HttpResponse<Create1v1Result>> {
        return HttpRequestHelper.request(RoomApi.create1v1Chat(uid))
    }

    /**
     * accept and channelName are forwarded unchanged, so their allowed values are set by RoomApi
     * and the server, not checked here.
     */
    override fun accept1v1Chat(uid: String, accept: Int, channelName: String): Observable<HttpResponse<Create1v1Result>> {
        return HttpRequestHelper.request(RoomApi.accept1v1Chat(uid, accept, channelName))
    }

    override fun disconnect1v1Chat(uid: String): Observable<HttpResponse<Boolean>> {
        return HttpRequestHelper.request(RoomApi.disconnect1v1Chat(uid))
    }

    /**
     * Unlike the other calls, this one returns the follow state for the user rather than a chat
     * result.
     */
    override fun getConcernState(uid: String): Observable<HttpResponse<ConcernStateBean>> {
        return HttpRequestHelper.request(RoomApi.getConcernState(uid))
    }
}

/*
 * Forwards love team requests to RoomApi, wrapping each in HttpRequestHelper.request and returning
 * that Observable unchanged. It keeps no state, and all IDs, page numbers and status values are
 * passed as strings. No validation or conversion happens here, so bad input reaches the server as
 * given.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamMemberContact
import io.reactivex.Observable

class ChatRoomLoveTeamMemberModel : ChatRoomLoveTeamMemberContact.Model {

    /**
     * The Int in the response is passed to the caller without being read here.
     */
    override fun widenTeamSize(
        teamID: String,
        anchorID: String,
        roomID: String
    ): Observable<HttpResponse<Int>> {
        return HttpRequestHelper.request(
            RoomApi.widenTeamSize(teamID, anchorID, roomID)
        )
    }


    /**
     * The payload is typed Nothing, so callers can use only the response envelope, not any data.
     */
    override fun editLoveTeamName(
        name: String,
        id: String,
        rid: String
    ): Observable<HttpResponse<Nothing>> {
        return HttpRequestHelper.request(
            RoomApi.editLoveTeamName(name, id, rid)
        )
    }

    /**
     * The operator and the member are separate IDs here, unlike the introduction model, which
     * passes the same ID for both.
     */
    override fun editTeamUser(
        teamID: String,
        opeaterID: String,
        userID: String,
        roomID: String,
        status: String
    ): Observable<HttpResponse<Boolean>> {
        return HttpRequestHelper.request(
            RoomApi.editTeamUser(teamID, opeaterID, userID, roomID, status)
        )
    }

    /**
     * pageNum is sent as given, and no page bounds are checked here.
     */
    override fun getLoveTeamFansList(
        roomID: String,
        pageNum: String,
        status: String
    ): Observable<HttpResponse<LoveTeamFansListBean>> {
        return HttpRequestHelper.request(
            RoomApi.getLoveTeamFansList(roomID, pageNum, status)
        )
    }
}

/*
 * Adapts the love-team task contract to the network layer: each method builds a request with
 * RoomApi and hands it to HttpRequestHelper.request, returning that Observable without added
 * operators.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamGradeInfo
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamTaskContact
import io.reactivex.Observable

class ChatRoomLoveTeamTaskModel : ChatRoomLoveTeamTaskContact.Model {

    override fun getLoveTeamBaseInfo(userID: Int, rid: String): Observable<HttpResponse<LoveTeamBaseInfo>> {
        return HttpRequestHelper.request(RoomApi.getLoveTeamBaseInfo(userID,rid))
    }

    /**
     * Takes the room as an Int roomID, while the base-info call takes it as the String rid.
     */
    override fun getLoveTeamGradeInfo(userID: Int,roomID:Int): Observable<HttpResponse<LoveTeamGradeInfo>> {
        return HttpRequestHelper.request(RoomApi.getLoveTeamGradeInfo(userID,roomID))
    }

}

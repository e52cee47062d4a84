/*
 * Lets a user join a love team by sending a single team-member edit request to RoomApi through
 * HttpRequestHelper.request.
 */
package com.draretec.voice.voice.lib.ui.model

import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.gift.impl.RoomApi
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoveTeamIntroductionContact
import io.reactivex.Observable

class ChatRoomLoveTeamIntroductionModel : ChatRoomLoveTeamIntroductionContact.Model {
    override fun joinLoveTeam(
        teamID: String,
        userID: String,
        roomId: String
    ): Observable<HttpResponse<Boolean>> {
        // userID is passed as both operator and member, with the status string fixed to "0".
        return HttpRequestHelper.request(
            RoomApi.editTeamUser(teamID, userID, userID, roomId, "0")
        )
    }


}

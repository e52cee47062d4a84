/*
 * Declares view, presenter and model contracts for joining a love team from within a room.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse

import io.reactivex.Observable

class ChatRoomLoveTeamIntroductionContact {
    interface View: BaseView {
        fun joinSuccess()
    }
    interface Presenter {
        fun joinLoveTeam(teamID: String, roomId: String)
    }
    interface Model {
        /**
         * Takes a userID that the presenter's joinLoveTeam lacks, so the presenter must supply it
         * itself.
         */
        fun joinLoveTeam(teamID: String, userID: String, roomId: String): Observable<HttpResponse<Boolean>>
    }

}

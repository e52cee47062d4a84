/*
 * Declares view, model and presenter contracts that load love team base and grade information for
 * a user in a room.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamGradeInfo

import io.reactivex.Observable

class ChatRoomLoveTeamTaskContact {
    interface View: BaseView {
        fun showGradeInfo(gradeInfo: LoveTeamGradeInfo)
    }

    interface Model {
        /**
         * Takes rid as a String while the grade call takes an Int roomID. The presenter receives
         * Int ids, so calling this from it needs a conversion.
         */
        fun getLoveTeamBaseInfo(userID: Int, rid: String): Observable<HttpResponse<LoveTeamBaseInfo>>

        fun getLoveTeamGradeInfo(userID: Int, roomID: Int): Observable<HttpResponse<LoveTeamGradeInfo>>
    }

    interface Presenter {
        fun getLoveTeamInfo(userID: Int, roomID: Int)
    }

}

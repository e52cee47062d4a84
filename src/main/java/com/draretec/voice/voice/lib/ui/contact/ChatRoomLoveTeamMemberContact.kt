package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import io.reactivex.Observable

/**
 * 真爱团成员：分页列表，房主扩容、改团名、踢人
 */
class ChatRoomLoveTeamMemberContact {
    interface View : BaseView {
        fun showTeamUser(data: LoveTeamFansListBean, refresh: Boolean)

        fun onTeamNameChanged(name: String)
    }

    interface Presenter {
        fun getTeamUser(roomID: String, refresh: Boolean)

        fun widenTeamSize(teamID: String, anchorID: String, roomID: String, success: (Int) -> Unit, failed: () -> Unit)

        fun removeUserFromTeam(teamID: String, operaterID: String, userID: String, roomID: String, success: () -> Unit, failed: () -> Unit)

        fun editLoveTeamName(name: String, id: String, roomID: String)
    }

    interface Model {
        fun widenTeamSize(teamID: String, anchorID: String, roomID: String): Observable<HttpResponse<Int>>

        fun editLoveTeamName(name: String, id: String, rid: String): Observable<HttpResponse<Nothing>>

        fun editTeamUser(teamID: String, opeaterID: String, userID: String, roomID: String, status: String): Observable<HttpResponse<Boolean>>

        fun getLoveTeamFansList(roomID: String, pageNum: String, status: String): Observable<HttpResponse<LoveTeamFansListBean>>
    }
}

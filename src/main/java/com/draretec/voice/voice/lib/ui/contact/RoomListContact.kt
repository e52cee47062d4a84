package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.HourTopUserBean
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import io.reactivex.Observable

class RoomListContact {
    interface View : BaseView {
        fun showHomeFocus(list: List<HomeFocusBean>)
    }

    interface Presenter {
        fun getHomeFocus(roomType: Int)
    }

    interface Model {
        fun getHomeFocus(roomType: Int): Observable<HttpResponse<MutableList<HomeFocusBean>>>

        fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>

        fun getStreamerHourTop(): Observable<HttpResponse<HourTopUserBean>>
    }
}

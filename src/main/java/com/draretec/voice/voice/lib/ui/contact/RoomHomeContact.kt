package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.CheckCreateEnableResult
import com.draretec.voice.voice.lib.bean.CreateRoomType
import com.draretec.voice.voice.lib.bean.RoomAlertResult
import com.draretec.voice.voice.lib.bean.RoomTypeListResult

import io.reactivex.Observable

class RoomHomeContact {
    interface View : BaseView {
        fun showCreateRoom(checkResult: CheckCreateEnableResult)

        fun hideCreateRoom()

        fun showRoomType(data: List<RoomTypeListResult>)

        fun showCreateRoomType(createRoomTypes: List<CreateRoomType>)
    }

    interface Model {
        fun checkCreateEnable(): Observable<HttpResponse<CheckCreateEnableResult>>

        fun getRoomAlert(): Observable<HttpResponse<RoomAlertResult>>

        fun getRoomType(): Observable<HttpResponse<List<RoomTypeListResult>>>

        fun getCreateRoomType(): Observable<HttpResponse<List<CreateRoomType>>>
    }

    interface Presenter {
        fun init()

        fun getRoomTypeList()

        fun checkCreateEnable()

        fun getCreateRoomTypes()
    }
}

package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.voice.lib.bean.CreateRoomType

class MyRoomContact {
    interface View : BaseView {
        fun showMyRoomList(rooms: List<RoomBean>, hasMore: Boolean)

        /**
         * 能建房时显示建房入口；isSingle 为个人房（否则公会房）
         */
        fun showCreateRoom(isSingle: Boolean)

        fun showCreateRoomType(data: List<CreateRoomType>)
    }

    interface Presenter {
        fun getMyRoomList()

        fun loadMoreRoomList()

        fun getCreateRoomTypes()

        fun checkCreateRoom()
    }
}

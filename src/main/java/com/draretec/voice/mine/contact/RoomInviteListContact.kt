package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean

class RoomInviteListContact {

    interface View : BaseView {
        /** extra: the followed users, shown after the friends (list 1) */
        fun showUsers(data: List<SyUserBean>, extra: List<SyUserBean>? = null)
    }

    interface Presenter {
        /** position: 0 recent chats, 1 friends and follows, 2 recommendations, 3 nearby */
        fun requestData(position: Int, page: Int)
    }
}

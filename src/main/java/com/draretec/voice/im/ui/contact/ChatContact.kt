package com.draretec.voice.im.ui.contact

import android.content.Context
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.im.bean.IMChatMultipleEntity

/**
 * 单聊页：消息列表与对方资料的回调，以及 httpStateResponse 的操作类型
 */
interface ChatContact {

    interface View2 : BaseView {
        /** The messages shown, oldest first. */
        fun onMessagesReturn(messages: MutableList<IMChatMultipleEntity>)

        fun onErrorOccur(e: Throwable)

        /** The result of a follow / unfollow / blacklist / unblacklist / concern-state call. */
        fun httpStateResponse(type: Int, success: Boolean, data: Boolean)

        fun getActivityContext(): Context?
    }

    interface DataCallBack {
        fun onUserInfoLoaded(userBeanSy: SyUserBean?)

        fun onError(error: ChatContact.Companion.Error)
    }

    companion object {
        enum class Error { NO_USER }

        fun getConcernState() = 0
        fun follow() = 1
        fun unfollow() = 2
        fun blacklist() = 3
        fun unblacklist() = 4
        fun feedback() = 5
    }
}

/*
 * Declares view and presenter contracts for a channel's group red packets and their receive
 * records. No model interface is declared here.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.voice.lib.bean.ReceivedRedPackBean
import com.draretec.voice.voice.lib.bean.RedPackBean

class ChatRoomGetGroupRedPackContact {
    interface View : BaseView {
        fun setNewData(redPackList: List<RedPackBean>)
        fun showRecordFragment(bean: ReceivedRedPackBean)
    }

    interface Presenter {
        fun getGroupRedPacket(channelID: String)
        /**
         * Returns nothing, so any record must reach the view through a View callback such as
         * showRecordFragment.
         */
        fun getRedPackRecord(channelID: String, redId: String)
    }
}

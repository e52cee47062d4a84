package com.draretec.video.lib.ui.contact

import com.draretec.voice.voice.lib.bean.LoveTeamFansListBean
import com.draretec.voice.baselib.base.BaseView

/**
 * 直播间后台的真爱团：成员列表与改团名
 */
interface VideoRoomLoveTeamControllerContact {

    interface View : BaseView {
        /** 主播 id，改名消息发往这里 */
        val anchorId: String

        fun showLoveTeamFansList(bean: LoveTeamFansListBean, more: Boolean)

        fun onEditNameSuccess()
    }

    interface Presenter {
        fun getLoveTeamFansList(anchorID: String)

        fun editLoveTeamName(name: String, id: String, anchorid: String)

        fun filterMessage(name: String, id: String, anchorid: String)
    }
}

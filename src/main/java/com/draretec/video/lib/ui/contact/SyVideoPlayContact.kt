package com.draretec.video.lib.ui.contact

import android.content.Context
import android.os.Bundle
import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.RoomBean

/**
 * 视频播放房间：进房、取播放地址、离开
 */
interface SyVideoPlayContact {

    interface View : BaseView {
        fun getContext(): Context?

        fun onChannelLeft()
    }

    interface Presenter {
        fun joinChannel(bundle: Bundle?)

        fun getRoomInfo(): RoomBean?

        fun getPlayUrl(rid: String, block: (String) -> Unit)

        fun leaveChannel()
    }
}

package com.draretec.voice.mine

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUpdateInfoBean

/**
 * 设置页与实名资料页
 */
interface SettingContact {
    interface View : BaseView {
        /** The streamer verification state: code 2501 verified, 2502 in review. */
        fun showStreamerState(code: Int, state: String)
        fun showUpdateInfo(info: SyUpdateInfoBean?)
        fun uploadResult(isSucess: Boolean)
    }

    interface Presenter {
        fun checkUpdate()
        fun checkStreamer()
    }
}

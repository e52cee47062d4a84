package com.draretec.voice.baselib.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.VoiceService

/**
 * 青少年模式：配置为 1 时，未实名认证的用户发言等操作需先完成身份认证
 */
object ChildModeUtils {

    const val CHILD_MODE_ON = 1

    interface CheckCallBack {
        fun onSuccess()
        fun onDismiss()
        /** 去认证: the real-name verification the settings' row opens */
        fun toWebsite() {
            ARouter.getInstance().build("/identify/scan").navigation()
        }
        fun toRefresh() {}
    }

    fun checkChildMode(context: Context, user: SyUserBean?, callBack: CheckCallBack, showDialog: Boolean) {
        // A verified user (auth_model 2) has passed the check already
        if (SPManager.getChildMode() != CHILD_MODE_ON || user?.auth_model == 2) {
            callBack.onSuccess()
            return
        }
        if (showDialog) {
            (ARouter.getInstance().build("/voice/chatRoom").navigation() as? VoiceService)?.showBaseAuthDialog(context, callBack)
        } else {
            callBack.onDismiss()
        }
    }
}

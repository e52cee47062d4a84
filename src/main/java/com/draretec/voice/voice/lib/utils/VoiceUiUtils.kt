package com.draretec.voice.voice.lib.utils

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.voice.lib.R

object VoiceUiUtils {

    /**
     * 页面放在带底部导航栏的主界面里时，内容要给导航栏留出位置
     */
    fun needBottomMargin(activity: Activity): Boolean = activity.findViewById<View>(R.id.main_nav) != null

    /**
     * 时长以 0.1 秒为单位，显示为整秒，如 123 显示 12"
     */
    fun formatTime(tenths: Int): String = "${tenths / 10}\""

    fun onFollowSuccess(activity: Activity) {
        ToastUtils.showShort(R.string.chatroom_follow_success)
    }
}

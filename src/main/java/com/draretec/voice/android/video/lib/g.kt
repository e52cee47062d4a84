package com.draretec.voice.android.video.lib

import android.content.Context
import cn.jzvd.JZUtils

/**
 * 播放进度的保存
 */
object g {

    /**
     * 清除保存的播放进度；url 为 null 时清除全部
     */
    fun b(context: Context?, url: Any?) {
        context ?: return
        JZUtils.clearSavedProgress(context, url)
    }
}

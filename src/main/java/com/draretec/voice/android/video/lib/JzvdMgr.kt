package com.draretec.voice.android.video.lib

import android.content.Context

/**
 * 播放器管理：正在使用的播放器
 */
object JzvdMgr {

    /**
     * 结束当前的播放器（回到未播放状态）并释放播放
     */
    fun releaseAllVideos(context: Context?, tag: Any?) {
        cn.jzvd.JzvdMgr.completeAll()
        Jzvd.releaseAllVideos()
    }
}

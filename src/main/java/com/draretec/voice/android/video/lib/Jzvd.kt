package com.draretec.voice.android.video.lib

/**
 * 视频播放器（JiaoZiVideoPlayer）的全局操作
 */
object Jzvd {

    /**
     * 释放所有播放器：停止播放并释放 MediaPlayer
     */
    fun releaseAllVideos() {
        cn.jzvd.Jzvd.releaseAllVideos()
    }

    fun resetAllVideos() = releaseAllVideos()
}

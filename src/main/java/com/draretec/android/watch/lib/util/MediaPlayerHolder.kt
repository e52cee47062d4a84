package com.draretec.android.watch.lib.util

import android.media.MediaPlayer

/**
 * 音乐房共用的一个 MediaPlayer：每次取用时回到初始状态，可以重新设置播放地址
 */
object MediaPlayerHolder {

    private var player: MediaPlayer? = null

    fun getPlayer(): MediaPlayer {
        val current = player ?: MediaPlayer().also { player = it }
        current.reset()
        return current
    }

    fun release() {
        player?.release()
        player = null
    }
}

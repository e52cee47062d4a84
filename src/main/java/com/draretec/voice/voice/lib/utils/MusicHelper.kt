package com.draretec.voice.voice.lib.utils

import com.draretec.voice.voice.lib.bean.MusicPlayEvent
import com.draretec.voice.voice.lib.bean.MusicPlayOperation
import java.io.File

/**
 * 房间背景音乐的播放列表：记下本次进房播过的歌，一首播完后按顺序取下一首
 */
object MusicHelper {

    private val playList = mutableListOf<File>()
    private var current: File? = null

    fun onMusicEvent(event: MusicPlayEvent) {
        when (event.operation) {
            MusicPlayOperation.PLAY -> event.file?.also {
                if (!playList.contains(it)) {
                    playList.add(it)
                }
                current = it
            }
            MusicPlayOperation.STOP -> current = null
            else -> {
            }
        }
    }

    /**
     * 当前歌曲的下一首，最后一首之后回到第一首；没有在播的歌时为 null
     */
    fun nextMusic(): File? {
        val index = playList.indexOf(current ?: return null)
        if (index < 0) {
            return null
        }
        return playList[(index + 1) % playList.size]
    }

    fun release() {
        playList.clear()
        current = null
    }
}

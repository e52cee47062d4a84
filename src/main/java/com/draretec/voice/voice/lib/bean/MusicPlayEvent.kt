package com.draretec.voice.voice.lib.bean

import java.io.File

/**
 * 房间背景音乐事件：PLAY 带文件，SEEK 带进度（毫秒）
 */
class MusicPlayEvent(
    val file: File?,
    val operation: MusicPlayOperation,
    val seek: Int = 0
) {
    override fun toString(): String = "MusicPlayEvent(file=${file?.name}, operation=$operation, seek=$seek)"
}

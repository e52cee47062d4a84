package com.draretec.voice.voice.lib.bean

/**
 * 房间背景音乐操作
 */
enum class MusicPlayOperation {
    PLAY, PAUSE, RESUME, STOP, SEEK
}

package com.draretec.voice.voice.lib.bean

/**
 * 进房失败的原因
 */
enum class ErrorType {
    FORBIDDEN,
    NETWORK_ERROR,
    ROOM_LOCK,
    ROOM_INVALID,
    ROOM_UNEXSIT,
    ROOM_APP_ONLY,
    ROOM_ERROR,
    DATA_ERROR
}

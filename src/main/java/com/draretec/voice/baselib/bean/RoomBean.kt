package com.draretec.voice.baselib.bean

/**
 * Room type values are strings of the form "1+N".
 */
const val ROOM_TYPE_1V1 = "1+1"
const val ROOM_TYPE_SIX = "1+6"
const val ROOM_TYPE_EIGHT = "1+8"
const val ROOM_TYPE_ZERO = "1+0"
const val ROOM_LOCK_TAG = 1  // 房间锁房

//房间状态
const val STATUS_ROOM_OPEN = 0
/**
 * Room status codes; these overlap ROOM_LOCK_TAG's value 1, so keep them apart.
 */
const val STATUS_ROOM_CLOSE = 1

/*
 * Holds room data with mutable fields, most of them defaulted so the bean can be built with no
 * arguments. It also declares top-level constants for room type labels, the lock tag and the open
 * or closed status. Its getters return the raw fields, except for name, icon and watch_url, which
 * turn null into an empty string.
 */
package com.draretec.voice.baselib.bean

const val ROOM_TYPE_1V1 = "1+1"
const val ROOM_TYPE_SIX = "1+6"
const val ROOM_TYPE_EIGHT = "1+8"
const val ROOM_TYPE_ZERO = "1+0"
const val ROOM_LOCK_TAG = 1  // 房间锁房

//房间状态
const val STATUS_ROOM_OPEN = 0
/**
 * Because status defaults to STATUS_ROOM_OPEN, a RoomBean() built without arguments counts as
 * open.
 */
const val STATUS_ROOM_CLOSE = 1

/**
 * 房间信息
 */
data class RoomBean(
    var id: String = "",
    var name: String? = null,
    var icon: String? = null,
    var greeting: String? = null,
    var type: Int = 0,
    var status: Int = STATUS_ROOM_OPEN,
    var lock: Int = 0,
    var password: String? = null,
    var need_login: Int = 0,
    var micConfig: String = "",
    var mike_status: String = "0",
    var people_limit: Int = 0,
    var concurrentUser: Int = 0,
    var score: Int = 0,
    var categoryName: String? = null,
    var tag: String? = null,
    var picW16h9: String? = null,
    var groupId: String = "",
    var resolution: String? = null,
    var watch_url: String? = null,
    var video_live_type: Int = 0,
    var user_list: List<SyUserBean>? = null,
    var userInfo: SyUserBean? = null
) {
    fun getRoomId(): String = id

    fun getRoomType(): Int = type

    /**
     * The elvis operator keeps the result non-null, so RoomBean().getRoomName() returns "" and not
     * null.
     */
    fun getRoomName(): String = name ?: ""

    fun getRoomAvatar(): String = icon ?: ""

    fun getWatchUrl(): String = watch_url ?: ""

    fun getVideoLiveType(): Int = video_live_type

    fun getRoomIsLock(): Int = lock
}

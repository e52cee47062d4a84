package com.draretec.voice.voice.lib.constants

/**
 * 进房参数的 Bundle / Intent key
 */
object AppConstant {
    const val roomId = "room_id"
    const val roomPassword = "room_password"
    const val roomFrom = "room_from"
    const val roomIconUrl = "room_icon_url"
    const val roomName = "room_name"
    const val roomWatchUrl = "room_watch_url"
    const val roomLiveType = "room_live_type"
    const val liveResolution = "live_resolution"
    const val roomType = "room_type"

    /** position of a room-info message: the managers, the name or the notice changed */
    const val roomInfoManageCode = 301
    const val roomInfoName = 302
    const val roomInfoNotice = 303
}

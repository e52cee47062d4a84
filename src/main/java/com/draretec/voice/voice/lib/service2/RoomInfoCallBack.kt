/*
 * Delivers room data, which may be null, or an error to its caller.
 */
package com.draretec.voice.voice.lib.service2

import com.draretec.voice.voice.lib.bean.RoomListResult

interface RoomInfoCallBack{
    fun  onRoomInfoData (result: RoomListResult?)
    fun onError(e: Throwable?)
}

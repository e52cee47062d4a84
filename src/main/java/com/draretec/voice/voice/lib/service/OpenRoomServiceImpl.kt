package com.draretec.voice.voice.lib.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.provider.route.OpenRoomService
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * 进入房间
 */
@Route(path = "/voice/openroom")
class OpenRoomServiceImpl : OpenRoomService {

    override fun init(context: Context) {}

    override fun open(roomId: String, from: String) {
        ChatRoomActivity.enterRoom(roomId, from)
    }
}

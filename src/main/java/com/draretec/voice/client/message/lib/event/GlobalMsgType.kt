package com.draretec.voice.client.message.lib.event

/**
 * Kind of a global (not room, not user) socket message; the frame's "type" field holds the name.
 * GLOBAL_USER carries a MessageBean JSON, GLOBAL_NOTICE a MsgBean JSON (home notice lists).
 */
enum class GlobalMsgType {
    GLOBAL_USER,
    GLOBAL_NOTICE
}

package com.draretec.voice.baselib.bean

/**
 * 对方接受了 1v1 语音：频道、发起人、token
 */
class VoiceChatAcceptEvent(
    val mChannel: String,
    val mUserInfo: SyUserBean?,
    val mToken: String
)

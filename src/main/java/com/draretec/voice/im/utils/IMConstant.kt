/*
 * Shared constants for the IM module: activity request codes, message attribute keys, chat target
 * kinds, intent extra keys, notification texts and ids, and numeric message view kinds. The
 * attribute keys must match on the sending and receiving sides.
 */
package com.draretec.voice.im.utils

object IMConstant {
    /**
     * Request codes run from 0 to 6 with no repeats, so an activity result can be routed by its
     * code alone.
     */
    const val REQUEST_CODE_ALBUM = 0x00
    const val REQUEST_CODE_BACK_TO_ALBUM = 0x01
    const val REQUEST_CODE_BACK_TO_CAMERA = 0x02
    const val REQUEST_CODE_BACK_TO_SEND_RED_PACKET = 0x03
    const val REQUEST_CODE_CAMERA = 0x04
    const val REQUEST_CODE_PREVIEW = 0x05
    const val REQUEST_CODE_SEND = 0x06

    const val MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call" //一般音频
    const val MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call" //一般视频
    const val MESSAGE_TYPE_RECALL = "message_recall" //撤回
    //环信标志 勿动
    const val MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression"
    const val MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id"
    const val MESSAGE_ATTR_AT_MSG = "em_at_list"

    //聊天目标type
    const val CHATTYPE_SINGLE = 1
    const val CHATTYPE_GROUP = 2
    const val CHATTYPE_CHATROOM = 3

    //intent参数
    const val EXTRA_CHAT_TYPE = "chatType"
    const val EXTRA_EM_ID = "emId"
    const val EXTRA_SY_USER_BEAN = "syUserBean"

    const val EXTRA_SY_USER_INFO_JSON = "syUserInfo"

    //自定义消息
    const val EXTRA_SY_ORDER = "syOrder"
    const val EXTRA_SY_FILM = "syFilm"
    const val EXTRA_SY_MUSIC = "syMusic"
    const val EXTRA_SY_RED_Packet = "redPacket"
    const val EXTRA_SY_CONCERN = "syConcern"
    //通知
    const val EXTRA_IM_NOTIFICATION_ID = "notificationId"
    // 正常消息
    const val NOTIFER_MSG_ENG = "%s contacts sent %s messages"
    const val NOTIFER_MSG_CH = "%s个联系人发来%s条消息"

    const val NOTIFER_NOTIFY_ID = 342
    // 通知渠道
    const val NOTIFER_CHANNEL_ID = "draretec_notification"

    //消息type
    const val MESSAGE_TYPE_ERROR = -1
    const val MESSAGE_TYPE_RECV_TXT = 0
    const val MESSAGE_TYPE_SEND_TXT = 1
    const val MESSAGE_TYPE_SEND_VOICE = 2
    const val MESSAGE_TYPE_RECV_CONCERN = 3
    const val MESSAGE_TYPE_RECV_FILM = 4
    const val MESSAGE_TYPE_RECV_IMAGE = 5
    const val MESSAGE_TYPE_RECV_MUSIC = 6
    const val MESSAGE_TYPE_RECV_ORDER = 7
    const val MESSAGE_TYPE_RECV_RED_PACKET = 8
    const val MESSAGE_TYPE_RECV_VOICE = 9
    const val MESSAGE_TYPE_SEND_CONCERN = 10
    const val MESSAGE_TYPE_SEND_FILM = 11
    const val MESSAGE_TYPE_SEND_IMAGE = 12
    const val MESSAGE_TYPE_SEND_MUSIC = 13
    const val MESSAGE_TYPE_SEND_ORDER = 14
    const val MESSAGE_TYPE_SEND_RED_PACKET = 15
}

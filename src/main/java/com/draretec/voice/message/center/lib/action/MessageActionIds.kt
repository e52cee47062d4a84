package com.draretec.voice.message.center.lib.action

import com.draretec.voice.message.center.lib.StringDecoder

/**
 * Action identifiers carried by message center messages.
 */
object MessageActionIds {
    @JvmField val ACTION_SEND_MESSAGE = StringDecoder.decode("")
    @JvmField val ACTION_MESSAGE_BLANK = StringDecoder.decode("")
    @JvmField val ACTION_EMOJI = StringDecoder.decode("")
    @JvmField val ACTION_TYPING = StringDecoder.decode("")
    @JvmField val ACTION_TYPING_FINISHED = StringDecoder.decode("")
    @JvmField val ACTION_CLEAN = StringDecoder.decode("")
    @JvmField val ACTION_CLEAN_MESSAGE = StringDecoder.decode("")
    @JvmField val ACTION_EMOJI_DIRECTOR = StringDecoder.decode("")

    @JvmField val ACTION_RED_PACK_EMPTIED = StringDecoder.decode("")
    @JvmField val ACTION_SEND_RED_PACK = StringDecoder.decode("")
    @JvmField val ACTION_GET_RED_PACK = StringDecoder.decode("")
    @JvmField val ACTION_SEND_GIFT = StringDecoder.decode("")

    @JvmField val ACTION_SEND_GUESS_LAUNCH = StringDecoder.decode("")
    @JvmField val ACTION_SEND_GUESS_WIN = StringDecoder.decode("")
    @JvmField val ACTION_SEND_GLOBAL_DANMAKU = StringDecoder.decode("")

    @JvmField val ACTION_ADMIN_ADD = StringDecoder.decode("")
    @JvmField val ACTION_ADMIN_DELETE = StringDecoder.decode("")
    @JvmField val ACTION_SWITCH_OWNER = StringDecoder.decode("")

    @JvmField val ACTION_CHANNEL_OPEN = StringDecoder.decode("")
    @JvmField val ACTION_CHANNEL_UPDATE = StringDecoder.decode("")
    @JvmField val ACTION_CHANNEL_CLOSE = StringDecoder.decode("")
    @JvmField val ACTION_CHANNEL_LOGOUT = StringDecoder.decode("")

    @JvmField val ACTION_USER_GOOUT = StringDecoder.decode("")
    @JvmField val ACTION_USER_UPGRADE = StringDecoder.decode("")
    @JvmField val ACTION_USER_JOIN_CHANNEL = StringDecoder.decode("")
    @JvmField val ACTION_USER_LEAVE_CHANNEL = StringDecoder.decode("")
    @JvmField val ACTION_USER_CONCERN = StringDecoder.decode("")
    @JvmField val ACTION_BOSS_SEAT = StringDecoder.decode("")

    @JvmField val ACTION_USER_SILENCE = StringDecoder.decode("")
    @JvmField val ACTION_USER_SILENCE_CANCEL = StringDecoder.decode("")

    @JvmField val ACTION_GLOBAL_HOUR_TOP = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_TURN_WIN = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SEND_MESSAGE = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SEND_GIFT = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SEND_BEE_WIN = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SYSMSG = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SEND_WIN = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SEND_GUESS_LAUNCH = StringDecoder.decode("")
    @JvmField val ACTION_GLOBAL_SEND_GUESS_WIN = StringDecoder.decode("")

    @JvmField val ACTION_USER_JOIN_VOICE_SUCCESS = StringDecoder.decode("")
    @JvmField val ACTION_SPEAK_AUDIO_INDICATE = StringDecoder.decode("")

    @JvmField val ACTION_SEND_TURN_WIN = StringDecoder.decode("")
    @JvmField val ACTION_SEND_HONEY_COLLECT = StringDecoder.decode("")
    @JvmField val ACTION_SEND_BEE_WIN = StringDecoder.decode("")
    @JvmField val ACTION_SEND_BREAK_EGG = StringDecoder.decode("")
    @JvmField val ACTION_SEND_WINNING_MESSAGE = StringDecoder.decode("")

    //PK
    @JvmField val ACTION_START_PK = StringDecoder.decode("")
    @JvmField val ACTION_SYNC_PK = StringDecoder.decode("")
    @JvmField val ACTION_STOP_PK = StringDecoder.decode("")
    @JvmField val ACTION_STOP_TIME_PK = StringDecoder.decode("")
    @JvmField val ACTION_FISH_SCORE = StringDecoder.decode("")

    @JvmField val ACTION_GAME_START = StringDecoder.decode("")
    @JvmField val ACTION_GAME_DIRECTOR_START = StringDecoder.decode("")

    @JvmField val ACTION_OPEN_DIRECTOR_MIC = StringDecoder.decode("")
    @JvmField val ACTION_CLOSE_DIRECTOR_MIC = StringDecoder.decode("")
    @JvmField val ACTION_OPEN_MIC = StringDecoder.decode("")
    @JvmField val ACTION_CLOSE_MIC = StringDecoder.decode("")
    @JvmField val ACTION_USER_UP_MIC_SELF = StringDecoder.decode("")
    @JvmField val ACTION_REQ_MIC = StringDecoder.decode("")
    @JvmField val ACTION_UP_MIC = StringDecoder.decode("")
    @JvmField val ACTION_DOWN_MIC = StringDecoder.decode("")
    @JvmField val ACTION_UP_DIRECTOR = StringDecoder.decode("")
    @JvmField val ACTION_DOWN_DIRECTOR = StringDecoder.decode("")
    @JvmField val ACTION_USER_UP_DIRECTOR_SELF = StringDecoder.decode("")
    @JvmField val ACTION_DOWN_REQ = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_CLOSE_MIC = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_OPEN_MIC = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_REQ_POSITION = StringDecoder.decode("")

    @JvmField val ACTION_WATCH_SEND_POSITION = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_SEND_SEEK = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_SEND_ACTION = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_CHANGE_VID = StringDecoder.decode("")
    @JvmField val ACTION_WATCH_UPDATE_LIST = StringDecoder.decode("")
    @JvmField val ACTION_MUSIC_MIX_FINISH = StringDecoder.decode("")
    @JvmField val ACTION_VIDEO_START_STREAMING = StringDecoder.decode("")
    @JvmField val ACTION_VIDEO_STOP_STREAMING = StringDecoder.decode("")

    @JvmField val ACTION_LOVE_TEAM_FIRST = StringDecoder.decode("")
    @JvmField val ACTION_JOIN_LOVE_TEAM = StringDecoder.decode("")
    @JvmField val ACTION_EDIT_LOVE_TEAM = StringDecoder.decode("")
    @JvmField val ACTION_LOVE_TEAM_INVITE = StringDecoder.decode("")
    @JvmField val ACTION_LOVE_TEAM_UPGRADE = StringDecoder.decode("")

    @JvmField val ACTION_GUARD_SEAT = StringDecoder.decode("")

    @JvmField val ACTION_RECEIVE_1V1_REQUEST = StringDecoder.decode("")
    @JvmField val ACTION_RECEIVE_1V1_RESPONSE = StringDecoder.decode("")
    @JvmField val ACTION_1V1_DISCONNECT = StringDecoder.decode("")
    @JvmField val ACTION_1V1_UPDATE = StringDecoder.decode("")
    @JvmField val ACTION_1V1_CONCERN = StringDecoder.decode("")

    @JvmField val ACTION_CHAT_ROOM_SYSTEM_MSG = StringDecoder.decode("")

    @JvmField val ACTION_CHATROOM_SOFA_SYNC = StringDecoder.decode("")
    @JvmField val ACTION_CHATROOM_SOFA_CLEAR = StringDecoder.decode("")

    @JvmField val ACTION_USER_JOIN_CHANNEL_SUCCESS = StringDecoder.decode("")
}

package com.draretec.voice.voice.lib.constant

object VoiceConstants {

    /**
     * 排行榜页（/voice/RankListActivity）的参数 key
     */
    object RankListArgs {
        fun getRoomId(): String = "rank_room_id"
    }
}

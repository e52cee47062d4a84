package com.draretec.voice.message.center.lib.bean

const val RESULT_CAIQUAN_SHITOU :Int =1

const val RESULT_CAIQUAN_JIANDAO :Int =2

const val RESULT_CAIQUAN_BU :Int =3

// 筛子游戏ID
const val GAME_ID_SHAIZI = 1

// 猜拳游戏ID
const val GAME_ID_CAIQUAN = 2

// 数字游戏ID
const val GAME_ID_SHUZI = 3

// 豹灯旗
const val GAME_ID_BAODENG = 101

/**
 * A game played in a room (gameId GAME_ID_*) and its result (e.g. RESULT_CAIQUAN_*).
 */
data class GameBean(
    val gameId: Int = 0,
    val result: Int = 0
)

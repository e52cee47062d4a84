package com.draretec.voice.message.center.lib.bean

/**
 * One PK entry: the charm (gift value) a user received during the PK.
 */
data class PKBean(
    val toUserId: Int = 0,
    val giftPrice: Int = 0
)

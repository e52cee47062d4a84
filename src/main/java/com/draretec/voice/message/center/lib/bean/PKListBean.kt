package com.draretec.voice.message.center.lib.bean

/**
开启PK
 */
const val PK_STATUS_OPEN = 1

/**
 * 关闭PK
 */
const val PK_STATUS_CLOSE = 2

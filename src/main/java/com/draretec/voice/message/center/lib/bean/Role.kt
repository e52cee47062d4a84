/*
 * Holds the integer role codes for room members, from audience to requester, plus an attribute
 * string resolved once at class load.
 */
package com.draretec.voice.message.center.lib.bean

import com.draretec.voice.message.center.lib.StringResolver

object Role {
    @JvmField
    val ATTR = StringResolver.resolve("")

    const val AUDIENCE = 0//普通用户

    const val OW = 1//房主

    const val ADMIN = 2//管理

    const val MODEL = 3//女神

    const val DIRECTOR = 13 // 导演

    const val SPREKER = 14 // 发言人

    const val REQUESTER = 15 // 申请人
}

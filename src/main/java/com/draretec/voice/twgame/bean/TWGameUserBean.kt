package com.draretec.voice.twgame.bean

import com.draretec.voice.baselib.util.GsonUtils

/**
 * H5 游戏里的当前用户，以 JSON 字符串交给游戏
 */
class TWGameUserBean(val uid: String, val avatar: String, val token: String) {

    override fun toString(): String = GsonUtils.bean2Json(this)
}

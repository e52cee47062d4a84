package com.draretec.voice.message.center.lib.bean

/**
开启PK
 */
const val PK_STATUS_OPEN = 1

/**
 * 关闭PK
 */
const val PK_STATUS_CLOSE = 2

/**
 * A room PK: its id, status (PK_STATUS_OPEN / PK_STATUS_CLOSE), start time and the per-user
 * results. toString gives its JSON, which PK room messages carry in their extra.
 */
data class PKListBean(
    val id: Int = 0,
    val status: Int = 0,
    val unixMsno: Long = 0,
    val salesDetails: List<PKBean>? = null
) {
    override fun toString(): String = com.draretec.voice.baselib.util.GsonUtils.bean2Json(this)
}

/*
 * Update info in which type picks a normal update notice (1) or a forced upgrade (2).
 */
package com.draretec.voice.baselib.bean

const val UPDATE_TYPE_NORMAL = 1 //通知更新
const val UPDATE_TYPE_FORCE = 2  //强制升级

/**
 * 版本更新信息：new 为 1 时有新版本
 */
class SyUpdateInfoBean(
    val new: Int = 0,
    val type: Int = UPDATE_TYPE_NORMAL,
    val version: String? = null,
    val url: String? = null,
    val content: String? = null
)

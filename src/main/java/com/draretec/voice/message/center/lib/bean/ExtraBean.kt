package com.draretec.voice.message.center.lib.bean

const val EXTRA_TYPE_PK = 1//挂偶尔PK没人权限

const val EXTRA_TYPE_BOSS = 2//老板权限

const val EXTRA_TYPE_SYNC_ROOMINFO = 4//刷新房间信息命令

const val EXTRA_TYPE_SYNC_SOFA = 6//刷新沙发顺序，UI自己排序

const val EXTRA_TYPE_WATCH = 7//围观

const val EXTRA_TYPE_LOVETEAM = 8//情侶團

const val EXTRA_TYPE_1V1TOKEN = 9//视频私密密聊间token下发

const val EXTRA_TYPE_1V1COIN = 10//视频私密密聊礼物下发

/**
 * Typed extra data of a room message (type EXTRA_TYPE_*, data usually a JSON string).
 */
data class ExtraBean(
    val type: Int = 0,
    val data: String = ""
)

package com.draretec.voice.voice.lib.bean

/**
 * 建房权限：可管理的房间数、可建观影房数、可建房间数、建房类型（公会/个人）
 */
class CheckCreateEnableResult(
    val canAdminRoomNum: Int = 0,
    val canCreateMovie: Int = 0,
    val canCreateRoomNum: Int = 0,
    val createRoomType: Int = 0
)

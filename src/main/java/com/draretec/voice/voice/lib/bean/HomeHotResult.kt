package com.draretec.voice.voice.lib.bean

/**
 * 首页热门房间：page 为分页的房间列表
 */
class HomeHotResult(val page: RoomListResult = RoomListResult())

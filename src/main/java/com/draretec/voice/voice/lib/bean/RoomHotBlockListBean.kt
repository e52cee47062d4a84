package com.draretec.voice.voice.lib.bean

/**
 * 首页推荐区块列表
 */
class RoomHotBlockListBean(val blocks: List<RoomHotBlockBean> = emptyList())

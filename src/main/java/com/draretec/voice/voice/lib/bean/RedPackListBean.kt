package com.draretec.voice.voice.lib.bean

/**
 * 房间红包列表
 */
class RedPackListBean(val list: List<RedPackBean> = emptyList())

package com.draretec.voice.voice.lib.bean

/**
 * 房间沙发列表
 */
class SofaListBean(val list: List<SofaBean> = emptyList())

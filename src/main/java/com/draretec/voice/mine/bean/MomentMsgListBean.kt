package com.draretec.voice.mine.bean

/**
 * 一页动态消息
 */
class MomentMsgListBean(val list: List<CommentBundle> = emptyList())

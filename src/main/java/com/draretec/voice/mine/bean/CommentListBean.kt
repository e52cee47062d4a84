package com.draretec.voice.mine.bean

/**
 * 一页动态评论消息
 */
class CommentListBean(val list: List<CommentBundle> = emptyList())

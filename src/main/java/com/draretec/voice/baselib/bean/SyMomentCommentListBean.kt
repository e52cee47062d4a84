package com.draretec.voice.baselib.bean

/**
 * 一页评论；count 为该动态的评论总数
 */
class SyMomentCommentListBean(
    val count: Int = 0,
    val list: List<SyMomentCommentBean> = emptyList()
)

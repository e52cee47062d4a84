package com.draretec.voice.mine.bean

/**
 * 动态消息（MineApi.getMomentMsgList）、我收到的评论（getCommentList）、点赞的人（getMomentLikeList）的分页列表
 */
class MomentMsgListBean(val list: List<Any>? = null)

class CommentListBean(val list: List<Any>? = null)

class MomentLikeListBean(val list: List<Any>? = null)

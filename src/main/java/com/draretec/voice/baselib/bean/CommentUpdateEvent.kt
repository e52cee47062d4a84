package com.draretec.voice.baselib.bean

/**
 * 动态的评论数变化；dataType 为发出页面的动态来源（CommonConstants.MomentType）
 */
class CommentUpdateEvent(val number: Int, val momentId: Int, val dataType: String)

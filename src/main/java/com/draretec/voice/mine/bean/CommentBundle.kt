package com.draretec.voice.mine.bean

import com.draretec.voice.baselib.bean.SyMomentCommentBean
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 动态消息：评论（或点赞）的人、评论、被评论的动态
 */
class CommentBundle(
    val comment_userinfo: SyUserBean? = null,
    val comment: SyMomentCommentBean? = null,
    val moment: Moment? = null
) {
    /** 动态的缩略信息：第一张图、视频封面、语音、影视会客厅房间 */
    class Moment(
        val momentsid: Int = 0,
        val content: String? = null,
        val create_time: String? = null,
        val pic_1: String? = null,
        val video_cover: String? = null,
        val voice: String? = null,
        val movie_room_id: String? = null
    )
}

package com.draretec.voice.baselib.bean

/**
 * 一条评论：评论者的字段平铺在评论里，build() 把它们组成 SyUserBean；
 * comment_puser 为被回复的用户（userid 为 0 时是单独评论）
 */
class SyMomentCommentBean(
    val commentid: Int = 0,
    val content: String? = null,
    val create_time: String? = null,
    val userid: Int = 0,
    val username: String? = null,
    val avatar_imgurl: String? = null,
    val em_username: String? = null,
    val gender: Int = 0,
    val age: Int = 0,
    val comment_puser: SyUserBean? = null
) {

    @Transient
    private var user: SyUserBean? = null

    fun build() {
        user = SyUserBean(userid = userid, username = username ?: "", avatar_imgurl = avatar_imgurl,
                em_username = em_username, gender = gender, age = age)
    }

    fun getCurrentUser(): SyUserBean? = user
}

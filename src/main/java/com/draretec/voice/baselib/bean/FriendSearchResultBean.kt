package com.draretec.voice.baselib.bean

/**
 * 用户列表；好友搜索时 friend 为好友、concern 为关注的人
 */
class FriendSearchResultBean(
    val users: List<SyUserBean> = emptyList(),
    val friend: List<SyUserBean>? = null,
    val concern: List<SyUserBean>? = null
)

package com.draretec.voice.baselib.bean

/**
 * 个人声音名片（/app/soundtone/user）
 */
class FindFriendBean(
    val user: SyUserBean = SyUserBean()
)

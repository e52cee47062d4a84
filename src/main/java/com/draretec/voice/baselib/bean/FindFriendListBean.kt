package com.draretec.voice.baselib.bean

/**
 * 找人列表（声音匹配、找人页）：list 为列表，recommend 为找人页顶部的推荐
 */
class FindFriendListBean(
    val list: List<FindFriendBeanV2>? = null,
    val recommend: List<FindFriendBeanV2>? = null
)

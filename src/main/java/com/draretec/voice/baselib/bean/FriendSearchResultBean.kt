package com.draretec.voice.baselib.bean

class FriendSearchResultBean(val users: List<SyUserBean> = emptyList())

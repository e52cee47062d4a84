package com.draretec.voice.baselib.bean

class SyUserBeanList(val users: List<SyUserBean> = emptyList())

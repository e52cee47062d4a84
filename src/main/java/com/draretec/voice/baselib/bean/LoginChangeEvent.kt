package com.draretec.voice.baselib.bean

/**
 * 登录状态变化
 */
class LoginChangeEvent(val login: Boolean)

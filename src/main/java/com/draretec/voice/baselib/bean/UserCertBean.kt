package com.draretec.voice.baselib.bean

/**
 * 实名认证结果：is_auth 为 1 表示通过
 */
class UserCertBean(val is_auth: Int = 0)

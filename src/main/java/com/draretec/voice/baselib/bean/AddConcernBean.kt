package com.draretec.voice.baselib.bean

/**
 * 关注结果：isfriend 为 1 时已互相关注
 */
class AddConcernBean(val isfriend: Int = 0)

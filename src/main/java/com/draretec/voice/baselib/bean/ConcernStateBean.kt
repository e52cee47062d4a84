package com.draretec.voice.baselib.bean

/**
 * 与对方的关注关系：be_concerned 对方关注了我，concern 我关注了对方
 */
class ConcernStateBean(val be_concerned: Boolean = false, val concern: Boolean = false)

package com.draretec.voice.baselib.bean

/**
 * 一页动态
 */
class SyMomentListBean(val list: List<SyMomentBean>? = null)

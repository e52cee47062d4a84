package com.draretec.voice.baselib.bean

/**
 * 积分套餐列表（MineApi.getIntegralMenu）
 */
class IntegralMenuListBean(val list: List<Any>? = null)

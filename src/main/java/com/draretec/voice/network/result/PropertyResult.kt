package com.draretec.voice.network.result

/**
 * 用户属性值：name 对应的 value
 */
class PropertyResult(val name: String? = null, val value: Int = 0)

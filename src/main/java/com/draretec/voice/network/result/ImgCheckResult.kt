package com.draretec.voice.network.result

/**
 * 图片审核结果：审核通过的图片地址（多数调用方只看返回的 code）
 */
class ImgCheckResult(val image: String = "")

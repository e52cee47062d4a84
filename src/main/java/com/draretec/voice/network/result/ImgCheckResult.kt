package com.draretec.voice.network.result

/**
 * 图片审核结果（调用方只看返回的 code）
 */
class ImgCheckResult

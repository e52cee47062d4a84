package com.draretec.voice.baselib.bean

/**
 * 活体检测 SDK 所需的 token
 */
class SyLinkFaceToken(val token: String = "")

package com.draretec.voice.mine.bean

/**
 * 微信授权换得的 openid
 */
class OpenidBean(val openid: String = "")

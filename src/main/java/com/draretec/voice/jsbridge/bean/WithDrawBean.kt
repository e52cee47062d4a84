package com.draretec.voice.jsbridge.bean

/**
 * 邀请奖励提现结果（调用方只看返回的 code）
 */
class WithDrawBean

package com.draretec.voice.jsbridge.bean

/**
 * 绑定邀请人结果（调用方只看返回的 code）
 */
class BindUserBean

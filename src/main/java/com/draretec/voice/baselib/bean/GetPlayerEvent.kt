package com.draretec.voice.baselib.bean

/**
 * 当前房间的主播信息
 */
class GetPlayerEvent(val anchorInfo: SyUserBean?)

package com.draretec.voice.baselib.bean

import com.draretec.voice.baselib.constants.EventCodes

/**
 * 软键盘弹起：height 为键盘高度（像素）
 */
class KeyBoardListenerEvent(val height: Int) : EventMessage(EventCodes.keyboardHeightChanged())

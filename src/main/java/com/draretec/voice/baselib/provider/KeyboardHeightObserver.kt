package com.draretec.voice.baselib.provider

/**
 * 软键盘高度变化
 */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}

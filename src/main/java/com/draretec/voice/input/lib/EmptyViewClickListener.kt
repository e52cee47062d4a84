package com.draretec.voice.input.lib

/**
 * 点击列表空白处
 */
interface EmptyViewClickListener {
    fun onEmptyClick()
}

package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 跑马灯文字：startScroll() 开始滚动，stopScroll() 停止，scrollToStart() 回到开头
 */
class SyScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var scrolling = false

    /**
     * 跑马灯只在获得焦点时滚动，滚动期间视为有焦点
     */
    override fun isFocused(): Boolean = scrolling

    fun startScroll() {
        scrolling = true
        isSelected = true
    }

    fun stopScroll() {
        scrolling = false
        isSelected = false
    }

    fun scrollToStart() {
        scrollTo(0, 0)
    }
}

package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * 跑马灯文字：c() 开始滚动，b() 停止，d() 回到开头
 */
class SyScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private var scrolling = false

    /**
     * 跑马灯只在获得焦点时滚动，滚动期间视为有焦点
     */
    override fun isFocused(): Boolean = scrolling

    fun c() {
        scrolling = true
        isSelected = true
    }

    fun b() {
        scrolling = false
        isSelected = false
    }

    fun d() {
        scrollTo(0, 0)
    }
}

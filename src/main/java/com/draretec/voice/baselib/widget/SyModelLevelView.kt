package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 主播等级标签；等级小于 0（不是主播）时不显示
 */
class SyModelLevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setModelLevel(level: Int, privilege: Int) {
        visibility = if (level < 0) GONE else VISIBLE
        text = "主播Lv.$level"
    }
}

package com.draretec.voice.input.lib

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 显示含表情的文字（表情为 Unicode 字符，系统字体绘制）
 */
open class SyEmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)

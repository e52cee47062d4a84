package com.draretec.voice.input.lib

import android.content.Context
import android.util.AttributeSet
import com.vanniktech.emoji.EmojiTextView

/**
 * 显示带表情的文字（聊天消息、昵称）
 */
open class SyEmojiTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EmojiTextView(context, attrs)

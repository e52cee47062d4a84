package com.draretec.voice.gift.lib.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.message.center.lib.bean.MessageBean

/**
 * 聊天消息里的表情与小游戏：显示消息所带表情的图片
 */
class SyGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * 表情消息；play 为 true 时由播放方处理动画，这里只显示图片
     */
    fun showEmoji(message: MessageBean, play: Boolean) {
        ImageLoader.showImg(message.emoji?.icon, this)
    }

    /**
     * 游戏消息（骰子、猜拳等的结果图）
     */
    fun showGif(message: MessageBean, play: Boolean) {
        ImageLoader.showImg(message.emoji?.icon, this, playAsGif = true)
    }
}

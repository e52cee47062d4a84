package com.draretec.voice.baselib.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 麦位说话时的波纹：setWaveEnabled 后放大淡出一次
 */
class WaveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun setWaveEnabled() {
        scaleX = 1f
        scaleY = 1f
        alpha = 1f
        animate().scaleX(1.3f).scaleY(1.3f).alpha(0f).setDuration(800).start()
    }
}

package com.draretec.voice.baselib.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 靓号：显示用户的靓号
 */
class BestIDView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setBestId(bestId: String) {
        text = bestId
    }
}

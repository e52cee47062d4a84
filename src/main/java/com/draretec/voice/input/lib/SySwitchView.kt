package com.draretec.voice.input.lib

import android.content.Context
import android.util.AttributeSet
import android.support.v7.widget.AppCompatImageView

/**
 * 开关按钮：打开时为选中态
 */
class SySwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    val isSwitchOpen: Boolean get() = isSelected

    fun openSwitch() {
        isSelected = true
    }

    fun closeSwitch() {
        isSelected = false
    }
}

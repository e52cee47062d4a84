package com.draretec.voice.common.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshHeader

/**
 * 下拉刷新的头部：一行居中的提示文字
 */
class ClassicsHeader(context: Context) : TextView(context), RefreshHeader {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#909090"))
        text = "下拉刷新"
    }

    override fun getView(): View = this
}

package com.draretec.voice.input.lib

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 弹幕类型列表：点击选中一种，点击空白处回调 EmptyViewClickListener
 */
class SyDanmakuListLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var data: List<DanmakuBean> = emptyList()
    private var selected = 0

    init {
        orientation = HORIZONTAL
    }

    fun setEmptyClickListener(listener: EmptyViewClickListener) {
        setOnClickListener { listener.onEmptyClick() }
    }

    fun setData(list: List<DanmakuBean>) {
        data = list
        selected = 0
        removeAllViews()
        list.forEachIndexed { index, bean ->
            addView(TextView(context).apply {
                text = bean.name
                gravity = Gravity.CENTER
                setPadding(24, 12, 24, 12)
                isSelected = index == selected
                setOnClickListener { select(index) }
            })
        }
    }

    private fun select(index: Int) {
        selected = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
    }

    fun getCurrentDanmakuType(): DanmakuBean? = data.getOrNull(selected)
}

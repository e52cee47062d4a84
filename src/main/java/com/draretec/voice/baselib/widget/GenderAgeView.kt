package com.draretec.voice.baselib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * 性别与年龄的小标签："♂ 23"（蓝）或 "♀ 23"（粉）；gender 为 SyUserBean.gender（"male" 男，"female" 女），
 * 其他值只显示年龄
 */
class GenderAgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        textSize = 10f
        setTextColor(Color.WHITE)
        val padding = (4 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
    }

    fun setGenderAge(gender: String?, age: Int) {
        when (gender) {
            "male" -> {
                text = "♂ $age"
                setBackgroundColor(Color.parseColor("#5c9cff"))
            }
            "female" -> {
                text = "♀ $age"
                setBackgroundColor(Color.parseColor("#ff6b9a"))
            }
            else -> {
                text = "$age"
                setBackgroundColor(Color.parseColor("#b0b0b0"))
            }
        }
    }
}

package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

/**
 * 推荐区块里的一个房间：封面、房间名、在线人数
 */
class RoomBlockItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val name = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 12f
        setSingleLine(true)
    }
    private val count = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 10f
    }

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val padding = DensityUtils.dp2px(4f)
        addView(count, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
            setMargins(padding, padding, padding, padding)
        })
        addView(name, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
            setMargins(padding, padding, padding, padding)
        })
    }

    fun bind(room: RoomBean) {
        visibility = VISIBLE
        ImageLoader.showRoundedCornerImg(room.icon, cover, DensityUtils.dp2px(6f))
        name.text = room.name
        count.text = "${room.user_list?.size ?: 0}人"
    }
}

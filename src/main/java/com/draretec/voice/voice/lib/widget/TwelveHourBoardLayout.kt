package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.bean.RoomNoticeBean

/**
 * 首页公告栏右侧的小时榜前三名头像
 */
class TwelveHourBoardLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val avatars = List(3) { ImageView(context) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = DensityUtils.dp2px(24f)
        avatars.forEach {
            val params = LayoutParams(size, size)
            params.leftMargin = DensityUtils.dp2px(4f)
            addView(it, params)
        }
    }

    /**
     * 取前三条的用户头像；显示时让本栏可见
     */
    fun setData(list: List<RoomNoticeBean>) {
        visibility = VISIBLE
        avatars.forEachIndexed { index, imageView ->
            val user = list.getOrNull(index)?.messageBean?.user
            if (user == null) {
                imageView.visibility = GONE
            } else {
                imageView.visibility = VISIBLE
                ImageLoader.showCircleImg(user.avatar_imgurl, imageView)
            }
        }
    }
}

package com.draretec.voice.baselib.widget

import android.content.Context
import android.util.AttributeSet

/**
 * 房间列表等页面的分页 ViewPager（可禁止手势滑动）
 */
class RoomNoScrollViewPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NoScrollViewPager(context, attrs)

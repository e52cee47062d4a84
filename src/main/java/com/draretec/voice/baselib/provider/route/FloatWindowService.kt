package com.draretec.voice.baselib.provider.route

import android.view.View
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 房间悬浮球（/floatwindow/init）
 */
interface FloatWindowService : IProvider {
    fun onResume()
    fun onPause()
    fun hide()
    fun show()
    fun onDestroy()

    /** 进入单独的房间页时：悬浮球回到初始状态 */
    fun reset()

    /** 回到房间页时 */
    fun onChatRoomResume()

    /** 悬浮球使用的布局 */
    fun attachLayout(layoutId: Int)

    /** 悬浮球的根 View，未创建时为 null */
    fun rootView(): View?
}

package com.draretec.voice.voice.lib.utils

import android.content.Context
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.bean.HomeFocusBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.provider.route.StatsUtilService

/**
 * 房间列表点击的统计
 */
object RoomJumpUtils {

    fun onRoomClicked(context: Context, room: RoomBean, position: Int, pageName: String) {
        val params = mapOf(
                "room_id" to room.id,
                "position" to position.toString(),
                "page" to pageName
        )
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.onEvent(context, "roomListClick", params)
    }

    /**
     * 焦点图的统计（曝光、点击）
     */
    fun reportFocusEvent(context: Context, event: String, focus: HomeFocusBean, position: Int) {
        val params = mapOf(
                "title" to focus.title,
                "position" to position.toString()
        )
        (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.onEvent(context, event, params)
    }
}

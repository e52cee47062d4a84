/*
 * Click handler that leaves the current room through the fragment's presenter, then records a
 * roomLeave analytics event tagged with the room id, the current user's id and the position
 * "dialog".
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.message.center.lib.MessageCenter.UserCenter

internal class RoomLeaveClickListener(
        private val dialog: ConfirmDialog,
        private val fragment: MusicRoomFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // 退房
        fragment.presenter?.exitRoom(true, true)

        // 统计退房事件
        val params = mapOf(
                "roomID" to fragment.roomId,
                "userID" to UserCenter.getCurrentUser().userid.toString(),
                "position" to "dialog"
        )
        // The event is tracked only when the analytics route resolves to a StatsUtilService;
        // otherwise nothing is recorded.
        ARouterHelper.getService("/stats/analytics")
                ?.let { it as? StatsUtilService }
                ?.apply {
                    trackEvent(dialog.context,
                            "roomLeave",
                            params
                    )
                }
    }
}

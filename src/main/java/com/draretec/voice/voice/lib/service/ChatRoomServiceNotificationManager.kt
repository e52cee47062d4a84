package com.draretec.voice.voice.lib.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.common.R
import com.draretec.voice.voice.lib.constants.AppConstant
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * 在房间中时的前台通知，点击回到房间
 */
class ChatRoomServiceNotificationManager(private val service: ChatRoomService) {

    fun show(room: RoomBean) {
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, service.getString(R.string.base_app_name), NotificationManager.IMPORTANCE_LOW))
            Notification.Builder(service, CHANNEL_ID)
        } else {
            Notification.Builder(service)
        }
        builder.setSmallIcon(R.mipmap.draretec_icon_logo)
        builder.setContentTitle(room.name ?: service.getString(R.string.base_app_name))
        builder.setContentText("正在房间中，点击返回房间")
        builder.setOngoing(true)
        // 回到当前房间：带上已输入过的密码，不再弹密码框
        val intent = Intent(service, ChatRoomActivity::class.java).apply {
            putExtra(AppConstant.roomId, room.id)
            putExtra(AppConstant.roomPassword, ChatRoomActivity.lastPassword)
            putExtra("oldLogin", true)
            putExtra(AppConstant.roomFrom, "notification")
        }
        builder.setContentIntent(PendingIntent.getActivity(service, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        service.startForeground(NOTIFICATION_ID, builder.build())
    }

    companion object {
        private const val CHANNEL_ID = "chat_room"
        private const val NOTIFICATION_ID = 1000000124
    }
}

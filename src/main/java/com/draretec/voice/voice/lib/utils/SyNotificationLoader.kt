/*
 * Fetches a user list and posts a local notification that invites the user into one live room.
 * getAnchorState keeps only users with a non-zero streamer_roomid and picks one at random. Two
 * seconds later it passes that user to createNotification, which builds the notification,
 * registers its channel on Android 8.0+ and posts it under a fixed id. Request errors are only
 * logged.
 */
package com.draretec.voice.voice.lib.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.util.Log
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.common.R
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.network.service.RequestFactory
import com.draretec.voice.voice.lib.ui.ChatRoomActivity
import io.reactivex.functions.Consumer
import kotlin.random.Random

object SyNotificationLoader {
    private val tag = SyNotificationLoader::class.java.simpleName

    private var isLoadNotify = false
    /**
     * Every post uses this one id, so a new notification replaces the previous one instead of
     * stacking.
     */
    private const val notificationId = 1000000123

    fun getAnchorState(context: Context) {
        Log.e(tag, "getAnchorState")
        HttpRequestHelper.request(RequestFactory.getUserList(), false).subscribe(
            Consumer<HttpResponse<SyUserBeanList>> {
                Log.e(tag, it.toString())
                val list = it.data?.users
                val users = arrayListOf<SyUserBean>()
                list?.forEach { item ->
                    if (item.streamer_roomid != 0) {
                        users.add(item)
                    }
                }
                // If the response has no live streamer, no notification is posted. With three
                // candidates, nextInt(3) picks index 0, 1 or 2.
                if (users.isEmpty()) return@Consumer
                val entity = users[Random.nextInt(users.size)]

                // The no-argument Handler binds to the Looper of the thread running this callback,
                // so that thread must have one.
                Handler().postDelayed({
                    createNotification(context, entity)
                }, 2000)
            },
            Consumer<Throwable> { LogUtils.error(tag, it.message) }
        )
    }

    private fun createNotification(context: Context, entity: SyUserBean) {
        Log.e(tag, "createNotification--${entity.streamer_roomid}--${entity.streamer_roomname}")
        // The app name string serves as the channel id for both the builder and the channel
        // created below.
        val CHANNEL_ID = context.getString(R.string.base_app_name)
        //消息通知栏
        //定义通知栏展现的内容信息
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From API 26 a notification must name a channel, and the older constructor has no
        // channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, CHANNEL_ID)
        } else {
            Notification.Builder(context)
        }
        builder.setContentTitle("${entity.username}正在${entity.streamer_roomname}直播间直播")
        builder.setContentText("点击进入直播间观看")
        //通知小图标
        builder.setSmallIcon(R.mipmap.draretec_icon_logo)
        //通知默认的声音 震动 呼吸灯
        builder.setDefaults(Notification.DEFAULT_ALL)
        //通知小灯
        builder.setLights(Color.RED, 200, 200)
        //通知自动取消
        builder.setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
        }
        //设置优先级
        builder.setPriority(Notification.PRIORITY_HIGH)
        //通知产生的时间，会在通知信息里显示 毫秒
        builder.setWhen(System.currentTimeMillis())
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.draretec_icon_logo))
        val chatRoom = ChatRoomActivity.createIntent(context, entity.streamer_roomid.toString())
        //PendingIntent为一个待执行的动作类
        val pendingIntent = PendingIntent.getActivity(context, 1, chatRoom, PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pendingIntent)

        //Android 8.0 (API level 26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //设置渠道
            val mChannel = NotificationChannel(CHANNEL_ID, "Acme主播后台通知", NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.enableLights(true)
            //灯的颜色
            mChannel.lightColor = Color.RED
            mChannel.setShowBadge(false)
            // The channel is registered before notify, because on API 26+ a notification for an
            // unregistered channel is not shown. Re-creating an existing channel does not reset
            // its importance.
            notificationManager.createNotificationChannel(mChannel)
        }
        notificationManager.notify(notificationId, builder.build())
    }
}

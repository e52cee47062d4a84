package com.draretec.android.watch.lib.service

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.android.watch.lib.util.MediaPlayerHolder
import com.draretec.android.watch.lib.view.MusicRoomActivity
import com.draretec.android.watch.lib.view.WatchRoomActivity
import com.draretec.voice.android.video.lib.Jzvd
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.baselib.provider.route.WatchService

/**
 * 一起看（/watch/watch）：按房间类型打开音乐房或一起看房间，陪视频房；离开房间时停止播放
 */
@Route(path = "/watch/watch")
class WatchServiceImpl : WatchService {

    override fun init(context: Context?) {}

    /** 播放器不需要启动时准备 */
    override fun init(application: Application) {}

    override fun stopWatch() {
        Jzvd.releaseAllVideos()
        MediaPlayerHolder.release()
    }

    /**
     * bundle 的 ARouterConstants.RoomType.ROOM_TYPE 为音乐房时打开音乐房，否则打开一起看房间
     */
    override fun enterRoom(context: Context, bundle: Bundle) {
        val target = if (bundle.getInt(ARouterConstants.RoomType.ROOM_TYPE) == ARouterConstants.RoomType.ROOM_TYPE_MUSIC) {
            MusicRoomActivity::class.java
        } else {
            WatchRoomActivity::class.java
        }
        val intent = Intent(context, target).putExtra("data", bundle)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun enterVideoRoom(context: Context, bundle: Bundle) {
        ARouter.getInstance().build("/video/play").withBundle("data", bundle).navigation(context)
    }
}

package com.draretec.video.lib.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.android.watch.lib.player.CustomJzvdStd
import com.draretec.video.lib.R
import com.draretec.video.lib.ui.contact.SyVideoPlayContact
import com.draretec.video.lib.ui.presenter.VideoPlayPresenter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.voice.lib.constants.AppConstant

/**
 * 视频播放房间（录播）：房间名、播放器（房间的播放地址）、退出。extra "data" 为进房 bundle（AppConstant 的 key）。
 */
@Route(path = "/video/play")
class SyVideoPlayActivity : BaseActivity(), SyVideoPlayContact.View {

    internal val presenter = VideoPlayPresenter()
    private val bundle by lazy { intent.getBundleExtra("data") }
    private val player by lazy { findViewById<CustomJzvdStd>(R.id.video_play_player) }

    override fun provideLayout(): Int = R.layout.activity_video_play

    override fun useStateLayout(): Boolean = false

    override fun initView() {
        presenter.attachView(this)
        val name = bundle?.getString(AppConstant.roomName)
        findViewById<TextView>(R.id.video_play_name).text = name
        findViewById<View>(R.id.video_play_leave).setOnClickListener { presenter.leaveChannel() }
        presenter.joinChannel(bundle)
        bundle?.getString(AppConstant.roomId)?.let { rid ->
            presenter.getPlayUrl(rid) { url ->
                player.setUp(url, name, Jzvd.SCREEN_WINDOW_NORMAL)
                player.startVideo()
            }
        }
    }

    override fun onBackPressed() {
        presenter.leaveChannel()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun getContext(): Context = this

    override fun onChannelLeft() {
        finish()
    }
}

package com.draretec.android.watch.lib.view

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.ExtraKeys
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.api.WatchApi
import com.draretec.android.watch.lib.bean.WatchVideoBean
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * 用选中的剧集（参数 listKey）创建观影房，创建后进入房间。点击空白处关闭。
 */
class CreateFilmRoomBottomSheetFragment : BaseFragment() {

    private val videos: List<WatchVideoBean> by lazy {
        arguments?.getParcelableArrayList<WatchVideoBean>(ExtraKeys.listKey()) ?: arrayListOf()
    }

    override fun provideLayout(): Int = R.layout.fragment_create_film_room

    override fun useStateLayout(): Boolean = false

    override fun initView(rootView: View) {
        findView<TextView>(R.id.create_film_room_count).text = getString(R.string.watch_create_room_count, videos.size)
        findView<View>(R.id.create_film_room_panel).click2 {}
        rootView.click2 { dismiss() }
        findView<View>(R.id.create_film_room_commit).setOnClickListener { createRoom() }
    }

    private fun createRoom() {
        HttpRequestHelper.request(WatchApi.createRoom(videos.joinToString(",") { it.vid.toString() }))
                .`as`(bindAutoDispose())
                .subscribe({
                    it.data?.let { room ->
                        ChatRoomActivity.enterRoom(room.id, "create")
                        mActivity.finish()
                    }
                }, {
                    LogUtils.e(it)
                    ToastUtils.showShort(getString(R.string.watch_create_room_failed))
                })
    }

    private fun dismiss() {
        fragmentManager?.popBackStack()
    }
}

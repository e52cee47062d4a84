package com.draretec.voice.voice.lib.ui

import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.ui.fragment.ChatRoomDetailFragment

/**
 * 语音房间页：ChatRoomActivity 打开，进房参数在 intent 的 "data" Bundle 里
 */
class ChatRoomDetailActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_chat_room_detail

    override fun useStateLayout(): Boolean = false

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.chat_room_detail_container) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.chat_room_detail_container, ChatRoomDetailFragment().apply { arguments = intent.getBundleExtra("data") })
                .commitNow()
        }
    }

    /**
     * 返回只离开房间页，人还在房间里（悬浮球带回）
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.chat_room_detail_container) as? ChatRoomDetailFragment)?.leave(false)
            ?: super.onBackPressed()
    }
}

package com.draretec.voice.im.ui.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.im.R

/**
 * 单聊页：承载 ChatRoomIMChatFragment；聊天对象在打开它的 intent 中（emId、syUserBean）
 */
@Route(path = "/im/ChatActivity")
class ChatActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_base_blank_fragment

    override fun useStateLayout(): Boolean = false

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.base_fragment_activity_root) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.base_fragment_activity_root, ChatRoomIMChatFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}

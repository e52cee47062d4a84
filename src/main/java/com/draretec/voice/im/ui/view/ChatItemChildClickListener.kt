package com.draretec.voice.im.ui.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.im.R
import com.draretec.voice.im.provider.IMChatMultiAdapter

/**
 * 聊天行内的点击：「接单」接下这条订单消息的订单
 */
class ChatItemChildClickListener(
    private val adapter: IMChatMultiAdapter,
    private val fragment: ChatRoomIMChatFragment
) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) ?: return
        if (view.id == R.id.im_chat_order_accept) {
            fragment.presenter.acceptOrder(item.message, adapter)
        }
    }
}

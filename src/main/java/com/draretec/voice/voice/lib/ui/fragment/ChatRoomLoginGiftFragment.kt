package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.provider.route.VoiceService
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomGiftsAdapter
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoginGiftContact
import com.draretec.voice.voice.lib.ui.presenter.ChatRoomLoginGiftPresenter

/**
 * 登录礼包（VoiceService.getLoginGiftFragment）：领取后“去赠送”打开礼物面板的背包
 */
class ChatRoomLoginGiftFragment : BaseMVPFragment<ChatRoomLoginGiftPresenter>(), ChatRoomLoginGiftContact.View {

    private var callback: VoiceService.LoginGiftCallback? = null
    private val adapter = RoomGiftsAdapter(mutableListOf())

    fun setCallback(callback: VoiceService.LoginGiftCallback?) {
        this.callback = callback
    }

    override fun provideLayout() = R.layout.fragment_chat_room_login_gift

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        presenter.attachView(this)
        rootView.setOnClickListener { close() }
        val list = findView<RecyclerView>(R.id.login_gift_list)
        list.layoutManager = GridLayoutManager(mActivity, 4)
        adapter.bindToRecyclerView(list)
        val button = findView<TextView>(R.id.login_gift_receive)
        button.setOnClickListener {
            presenter.getLoginGift { received ->
                if (received) {
                    button.setText(R.string.login_gift_send)
                    button.setOnClickListener {
                        close()
                        callback?.onSendClick(true)
                    }
                }
            }
        }
        presenter.getLoginGiftList()
    }

    override fun showGetLoginGiftList(gifts: GiftListResult) {
        adapter.setNewData(gifts.list.toMutableList())
    }

    private fun close() {
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }
}

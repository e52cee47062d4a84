package com.draretec.voice.voice.lib.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.adapter.RoomGiftsAdapter

/**
 * 礼物面板的一页：一个分类（tabId 即 category_id，4 为背包）的礼物，点一个礼物选中它
 */
class ChatRoomGiftDetailFragment : BaseFragment() {

    private var tabId = 0
    private val gifts = mutableListOf<GiftBean>()
    private val adapter = RoomGiftsAdapter(gifts)
    private var listener: ((GiftBean) -> Unit)? = null

    override fun provideLayout() = R.layout.fragment_chat_room_gift_detail

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        val list = rootView as RecyclerView
        list.layoutManager = GridLayoutManager(mActivity, 4)
        adapter.bindToRecyclerView(list)
        adapter.setOnItemChildClickListener { _, _, position ->
            gifts.getOrNull(position)?.let {
                setSelectedGift(it)
                listener?.invoke(it)
            }
        }
    }

    fun setTabId(id: Int) {
        tabId = id
    }

    fun getType(): Int = tabId

    fun setGifts(list: List<GiftBean>) {
        gifts.clear()
        gifts.addAll(list)
        adapter.notifyDataSetChanged()
    }

    fun setOnSendListener(listener: (GiftBean) -> Unit) {
        this.listener = listener
    }

    fun setSelectedGift(gift: GiftBean?) {
        adapter.selected = gift
        adapter.notifyDataSetChanged()
    }
}

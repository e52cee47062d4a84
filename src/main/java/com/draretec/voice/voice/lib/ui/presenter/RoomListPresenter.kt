package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.voice.lib.ui.contact.RoomListContact
import com.draretec.voice.voice.lib.ui.model.RoomListModel

/**
 * 首页某个房间类型的标签页：该类型的焦点图
 */
class RoomListPresenter : BasePresenter<RoomListContact.View>(), RoomListContact.Presenter {

    private val model = RoomListModel()

    override fun getHomeFocus(roomType: Int) {
        val view = view ?: return
        model.getHomeFocus(roomType).`as`(view.bindAutoDispose()).subscribe({
            this.view?.showHomeFocus(it.data ?: emptyList())
        }, ErrorLogConsumer)
    }
}

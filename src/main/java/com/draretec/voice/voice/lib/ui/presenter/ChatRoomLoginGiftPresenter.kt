package com.draretec.voice.voice.lib.ui.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.voice.lib.ui.contact.ChatRoomLoginGiftContact
import com.draretec.voice.voice.lib.ui.model.ChatRoomLoginGiftModel

/**
 * 新用户首次登录的礼包：看礼包里的礼物，领取（放进背包，只能领一次）
 */
class ChatRoomLoginGiftPresenter : BasePresenter<ChatRoomLoginGiftContact.View>(), ChatRoomLoginGiftContact.Presenter {

    private val model = ChatRoomLoginGiftModel()

    override fun getLoginGiftList() {
        model.getLoginGiftList()
            .`as`(view!!.bindAutoDispose())
            .subscribe({ it.data?.let { gifts -> view?.showGetLoginGiftList(gifts) } }, { })
    }

    override fun getLoginGift(block: (hasReceived: Boolean) -> Unit) {
        model.getLoginGift()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                SPManager.showFirstLoginGiftSuccess()
                block(true)
            }, { block(false) })
    }

    override fun getLoginGiftListAndReceive() {
        model.getLoginGiftListAndReceive()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                SPManager.showFirstLoginGiftSuccess()
                it.data?.let { gifts -> view?.showGetLoginGiftList(gifts) }
            }, { })
    }
}

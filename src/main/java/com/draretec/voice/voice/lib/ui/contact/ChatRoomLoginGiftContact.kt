/*
 * Declares presenter, model and view contracts for listing login gifts and claiming one. Unlike
 * its siblings, this is an interface rather than a class.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.network.result.HttpResponse

import io.reactivex.Observable

interface ChatRoomLoginGiftContact {

    interface Presenter {
        fun getLoginGiftList()
        /**
         * Reports the claim outcome to the caller through block, not through the view, as a single
         * Boolean.
         */
        fun getLoginGift(block : (hasReceived: Boolean) -> Unit)
        fun getLoginGiftListAndReceive()
    }

    interface Model {
        fun getLoginGiftList(): Observable<HttpResponse<GiftListResult>>
        fun getLoginGiftListAndReceive(): Observable<HttpResponse<GiftListResult>>
        /**
         * Responds with a String payload, unlike the two list calls, which share GiftListResult.
         */
        fun getLoginGift(): Observable<HttpResponse<String>>
    }

    interface View : BaseView {
        fun showGetLoginGiftList(gifts: GiftListResult)
    }
}

/*
 * Declares contracts for a paged bill list whose model fetches one page at a time by page number.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.mine.bean.HoneyBillBean
import com.draretec.voice.mine.bean.HoneyBillListBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class HoneyBillContact {
    interface View : BaseView {
        /**
         * hasMore defaults to false, so a caller that leaves it out signals no further pages.
         */
        fun showBill(list:List<HoneyBillBean>,hasMore:Boolean = false)
    }

    interface Presenter {
        fun getBillDate()
        fun getBillMore()
    }

    interface Model {
        fun getHoneyBill(pageNum:Int): Observable<HttpResponse<HoneyBillListBean>>
    }
}

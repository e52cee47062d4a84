package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.bean.ChipsListBean
import io.reactivex.Observable

/**
 * 碎片兑换商店：用碎片兑换礼物（exchange_type 兑换的种类）
 */
class ChipsContact {
    interface View : BaseView {
        fun exchangeSuccess(productId: Int)

        fun exchangeFailed()

        /** error 为 true 时加载失败，data 为空 */
        fun showChips(data: ChipsListBean?, error: Boolean)
    }

    interface Presenter {
        fun exchangeChips(productId: Int, exchangeType: Int)

        fun requestChips(pagenum: Int, pagesize: Int, type: Int)
    }

    interface Model {
        fun exchangeChips(productId: Int, exchangeType: Int): Observable<HttpResponse<Nothing>>

        fun requestChips(pagenum: Int, pagesize: Int, type: Int): Observable<HttpResponse<ChipsListBean>>
    }
}

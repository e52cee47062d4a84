package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.mine.bean.DetailListBean
import com.draretec.voice.mine.bean.WalletDetailBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

/**
 * 钱包明细：蜜豆、魅力值的收入与支出，分页
 */
interface WalletDetailContact {
    interface View : BaseView {
        fun showLoading()
        fun stopLoading()
        fun showWalletDetails(details: List<WalletDetailBean>, hasMore: Boolean)
        fun showApiCodeError()
        fun showLoadError()
    }

    interface Presenter {
        fun refreshDetails(type: Int)
        fun loadMoreDetails(type: Int)
        fun refreshShineIncome()
        fun loadMoreShineIncome()
        fun refreshShineOutcome()
        fun loadMoreShineOutcome()
        fun refreshCoinOutcome()
        fun loadMoreCoinOutcome()
        fun refreshCoinIncome()
        fun loadMoreCoinIncome()
    }

    interface Model {
        fun getCoinInComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>>
        fun getCoinOutComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>>
        fun getShineInComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>>
        fun getShineOutComeList(pageNum: Int, pageSize: Int): Observable<HttpResponse<DetailListBean>>
    }
}

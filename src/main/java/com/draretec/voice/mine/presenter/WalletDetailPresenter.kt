/*
 * Pages through four wallet detail lists that share one page counter, one accumulated list and one
 * observer. refreshDetails and loadMoreDetails map a type to a refresh or load-more method, which
 * resets or bumps pageNum and subscribes detailObserver to the matching model call. The observer
 * merges each page into mWalletDetails, pushes it to the view, and on error steps pageNum back.
 */
package com.draretec.voice.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.bean.DetailListBean
import com.draretec.voice.mine.bean.WalletDetailBean
import com.draretec.voice.mine.contact.WalletDetailContact
import com.draretec.voice.mine.model.WalletDetailModel
import com.draretec.voice.mine.utils.WalletDetailTypes
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Loads the paged wallet detail lists (coin and shine, income and outcome).
 */
class WalletDetailPresenter : BasePresenter<WalletDetailContact.View>(), WalletDetailContact.Presenter {

    private val mModel = WalletDetailModel()
    /**
     * Holds every page loaded since the last refresh; page 1 clears it, and the same list instance
     * is handed to the view on each update.
     */
    private val mWalletDetails = mutableListOf<WalletDetailBean>()
    /**
     * Shared by all four types, so changing type must start with a refresh, or a load-more would
     * request the next page of the previous type's counter.
     */
    private var pageNum = 1
    private val pageNumSize = 20

    private val detailObserver = DetailObserver()

    override fun refreshDetails(type: Int) {
        view?.showLoading()
        // A type matching none of the four starts no request.
        when (type) {
            WalletDetailTypes.coinIncomeType() -> refreshCoinIncome()
            WalletDetailTypes.coinOutcomeType() -> refreshCoinOutcome()
            WalletDetailTypes.shineIncomeType() -> refreshShineIncome()
            WalletDetailTypes.shineOutcomeType() -> refreshShineOutcome()
        }
    }

    override fun loadMoreDetails(type: Int) {
        when (type) {
            WalletDetailTypes.coinIncomeType() -> loadMoreCoinIncome()
            WalletDetailTypes.coinOutcomeType() -> loadMoreCoinOutcome()
            WalletDetailTypes.shineIncomeType() -> loadMoreShineIncome()
            WalletDetailTypes.shineOutcomeType() -> loadMoreShineOutcome()
        }
    }

    override fun refreshShineIncome() {
        pageNum = 1
        requestShineIncome()
    }

    override fun loadMoreShineIncome() {
        // Incremented before the request; onError undoes it, so a failed load-more retries the
        // same page next time.
        pageNum++
        requestShineIncome()
    }

    override fun refreshShineOutcome() {
        pageNum = 1
        requestShineOutcome()
    }

    override fun loadMoreShineOutcome() {
        pageNum++
        requestShineOutcome()
    }

    override fun refreshCoinOutcome() {
        pageNum = 1
        requestCoinOutcome()
    }

    override fun loadMoreCoinOutcome() {
        pageNum++
        requestCoinOutcome()
    }

    override fun refreshCoinIncome() {
        pageNum = 1
        requestCoinIncome()
    }

    override fun loadMoreCoinIncome() {
        pageNum++
        requestCoinIncome()
    }

    private fun requestCoinOutcome() {
        mModel.getCoinOutComeList(pageNum, pageNumSize)
                .subscribe(detailObserver)

    }

    private fun requestCoinIncome() {
        mModel.getCoinInComeList(pageNum, pageNumSize)
                .subscribe(detailObserver)
    }

    private fun requestShineOutcome() {
        mModel.getShineOutComeList(pageNum, pageNumSize)
                .subscribe(detailObserver)
    }

    private fun requestShineIncome() {
        mModel.getShineInComeList(pageNum, pageNumSize)
                .subscribe(detailObserver)
    }

    /**
     * One instance serves every request, so its callbacks read the current pageNum rather than the
     * page each request was made with.
     */
    private inner class DetailObserver : Observer<HttpResponse<DetailListBean>> {

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: HttpResponse<DetailListBean>) {
            var isSuccess: Boolean
            isSuccess = t.isSuccess
            if (isSuccess) {
                // A first page replaces the list rather than extending it.
                if (pageNum == 1) {
                    mWalletDetails.clear()
                }
                t.data?.let {
                    // For example pageNum 2 with totalpage 3 gives true; on page 3 it gives false,
                    // and the view is told no more pages remain.
                    val hasMore = pageNum < it.totalpage

                    it.list?.let {
                        mWalletDetails.addAll(it)
                    }

                    view?.showWalletDetails(mWalletDetails, hasMore)
                }
            } else {
                // A failed response only shows the server message; the list and the view are left
                // unchanged.
                ToastUtils.showShort(t.message)
            }
        }

        override fun onError(e: Throwable) {
            view?.stopLoading()
            // Page 1 is never decremented, so pageNum stays at least 1.
            if (pageNum > 1) {
                pageNum--
            }
            // this server error code gets its own error view
            if (e is ApiException && e.code == 10020000) {
                view?.showApiCodeError()
            } else {
                LogUtils.e(e.message)
                view?.showLoadError()
            }

        }


    }


}

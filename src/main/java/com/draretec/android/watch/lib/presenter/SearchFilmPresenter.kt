/*
 * Runs a paged keyword search, collecting results across pages in mResult and handing the whole
 * list to the view each time. getResult starts over at page 1 and stores the keyword, and getMore
 * reuses that keyword for the next page, so getResult has to run first. Both go through
 * getResultData, whose success and error callbacks each end with finishLoading.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.bean.WatchAlbumBean
import com.draretec.android.watch.lib.contact.SearchFilmContact
import com.draretec.android.watch.lib.model.SearchFilmModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils

class SearchFilmPresenter : BasePresenter<SearchFilmContact.View>(), SearchFilmContact.Presenter {

    val mModel = SearchFilmModel()
    private var mPageNum = 1
    private var mKeyText = ""
    private var mResult = mutableListOf<WatchAlbumBean>()

    override fun getResult(keyText: String) {
        view?.showLoading(false)
        mPageNum = 1
        mKeyText = keyText
        getResultData(mPageNum, mKeyText)
    }

    override fun getMore() {
        // The page is advanced before the request, and it is rolled back if the request fails.
        mPageNum++
        getResultData(mPageNum, mKeyText)
    }

    private fun getResultData(pageNum: Int, keyText: String) {
        mModel.getSearchData(keyText, pageNum)
                .`as`(view!!.bindAutoDispose())
                .subscribe(
                        {
                            it.data?.run {
                                // The check uses the page number from the response, so a
                                // first-page response replaces the collected list instead of
                                // extending it.
                                if (this.current_page == 1) {
                                    mResult.clear()
                                }
                                this.list?.run {
                                    mResult.addAll(this)
                                }
                                // With total_page 3 and current_page 1, hasMore is true and the
                                // last flag is true for a fresh result set; when page 3 arrives
                                // hasMore becomes false.
                                view?.showResult(
                                        mResult,
                                        this.total_page != this.current_page,
                                        this.current_page == 1
                                )
                            }
                            // Loading finishes whether or not data is present.
                            view?.finishLoading()
                        },
                        {
                            LogUtils.e(it.toString())
                            // Only a failed later page that is still current is undone: page 3
                            // failing with mPageNum 3 goes back to 2, but if getResult has reset
                            // mPageNum to 1 meanwhile, nothing changes.
                            if (pageNum > 1 && pageNum == mPageNum) {
                                mPageNum--
                            }
                            view?.finishLoading()
                        }
                )
    }
}

/*
 * Loads pages of films for one category and passes them to the view. getFilmList picks the
 * recommend request or the filtered request by the bean's category, and both read the shared
 * pageNum cursor, which fromBeginning resets to one. On success, each request moves pageNum
 * forward while the server reports further pages, then tells the view whether more remain and
 * whether the page is a first page. On failure it logs and ends the loading state. Calls need an
 * attached view, because each request binds to view!!.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.android.watch.lib.bean.WatchFilmTypeBean
import com.draretec.android.watch.lib.contact.SelectFilmPageContact
import com.draretec.android.watch.lib.model.SelectFilmPageModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.network.exception.ApiException

class SelectFilmPagePresenter :
    BasePresenter<SelectFilmPageContact.View>(),
    SelectFilmPageContact.Presenter {

    private val model = SelectFilmPageModel()

    // Next page to request; advanced after each successful load while pages remain.
    private var pageNum = 1

    /**
     * selectList is read only on the filtered path, where it must hold at least three entries.
     */
    override fun getFilmList(
        bean: WatchFilmTypeBean?,
        selectList: List<String>,
        fromBeginning: Boolean
    ) {
        // A null bean or the "推荐" category loads the recommend list, which restarts at page one
        // when fromBeginning is set.
        if (bean == null || bean.category == "推荐") {
            if (fromBeginning) {
                pageNum = 1
            }
            getRecommendData()
        } else {
            if (fromBeginning) {
                pageNum = 1
            }
            getTypeData(bean, selectList)
        }
    }

    private fun getRecommendData() {
        // The request is tied to the view's lifecycle through bindAutoDispose, so it stops when
        // the view goes away.
        model.getAlbumRecommendList(pageNum)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                val data = it.data
                // A response with null data shows nothing and does not call showLoadingFinish.
                if (data != null) {
                    var hasMore = false
                    // With total_page 3: pageNum 1 becomes 2 and hasMore is true, while pageNum 3
                    // stays 3 and hasMore is false. A total_page of 0 means no more pages.
                    if (pageNum != data.total_page && data.total_page != 0) {
                        pageNum++
                        hasMore = true
                    }

                    var refresh = false
                    // Both 0 and 1 count as the first page, so either value marks the result as a
                    // refresh rather than a further page.
                    if (data.current_page == 1 || data.current_page == 0) {
                        refresh = true
                    }

                    view?.showFilmData(
                        data.list ?: listOf(),
                        hasMore,
                        refresh
                    )
                }

            }, {
                LogUtils.e(it.toString())

                view?.showLoadingFinish()
            })
    }

    private fun getTypeData(bean: WatchFilmTypeBean?, list: List<String>) {
        if (bean == null) {
            getRecommendData()
            return
        }

        // The first three selectList entries go to the model in that order, and an empty or
        // shorter list throws before any request is made.
        model.getFilterData(bean.category, list[0], list[1], list[2], pageNum)
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                val data = it.data
                if (data != null) {

                    var hasMore = false
                    // Same paging rule as the recommend request: pageNum advances only when the
                    // server's total_page is non-zero and differs from it.
                    if (pageNum != data.total_page && data.total_page != 0) {
                        pageNum++
                        hasMore = true
                    }
                    var refresh = false

                    if (data.current_page == 1 || data.current_page == 0) {
                        refresh = true
                    }

                    view?.showFilmData(
                        data.list ?: listOf(),
                        hasMore,
                        refresh
                    )
                }

            }, {
                LogUtils.e(it.toString())
                // Any other exception, or another ApiException code, only logs and ends loading.
                if (it is ApiException) {
                    // Code 1002 also shows the empty view, and showLoadingFinish still runs
                    // afterwards.
                    if (it.code == 1002) {
                        view?.showEmptyView()
                    }
                }
                view?.showLoadingFinish()
            })
    }
}

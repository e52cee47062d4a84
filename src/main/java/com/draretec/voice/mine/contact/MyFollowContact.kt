/*
 * Declares contracts for a followed-users list whose model yields SyUserBeanList while the view
 * takes MyFollowUserBean items, so data must be mapped between them.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.mine.bean.MyFollowUserBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class MyFollowContact {

    interface View:BaseView{
        /**
         * Empty and network-error states get callbacks separate from the data one.
         */
        fun showEmptyView()
        fun showNetErrorView()

        fun showConcernListData(data: List<MyFollowUserBean>)
        fun showSideView(data: List<String>)
    }

    interface Presenter{

        fun getConcernList()
    }

    interface Model{

        fun getConcernList() : Observable<HttpResponse<SyUserBeanList>>
    }
}

/*
 * Defines view, model and presenter contracts for a list fetch that takes no input: the model
 * emits a response wrapping a mutable list, which the view shows or reports as an error.
 */
package com.draretec.voice.find.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

interface XingZuoMatchContact {
    interface XingZuoMatchContactModel {
        fun getData(): Observable<HttpResponse<MutableList<FindFriendBeanV2>>>
    }

    interface XingZuoMatchContactView : BaseView {
        fun showData(data: MutableList<FindFriendBeanV2>)
        fun showError()
    }

    interface XingZuoMatchContactPresenter {
        fun getData()
    }
}

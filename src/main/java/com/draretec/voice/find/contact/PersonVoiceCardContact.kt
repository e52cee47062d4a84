/*
 * Groups the view, model and presenter contracts for one user's voice card: the presenter takes a
 * user id, the model returns an observable response, and the view shows the bean or an error
 * state.
 */
package com.draretec.voice.find.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.FindFriendBean
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class PersonVoiceCardContact {
    interface PersonVoiceCardContactView : BaseView {
        fun showPersonInfo(bean: FindFriendBean)
        fun showError(error: StateLayout.Error)

        override fun loading()
        override fun showContent()
        override fun errorNoNet()
        /**
         * Declared here only, not overriding BaseView, so implementers add it separately.
         */
        fun errorNoData()
    }

    interface PersonVoiceCardContactModel {
        fun getPersonSoundtone(userId: Int): Observable<HttpResponse<FindFriendBean>>
    }

    interface PersonVoiceCardContactPresenter {
        fun getPersonSoundtone(userId: Int)
    }

}

/*
 * Groups the select-friend contracts. The presenter's getConcernData asks the model for an
 * Observable of the concern-user list and passes the users to the view through setConcernData.
 */
package com.draretec.voice.share.contact

import com.draretec.voice.baselib.base.BaseView
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable

class SelectFriendContact {
    interface View2 : BaseView {
        fun setConcernData(sy_user_concern: List<SyUserBean>)
    }

    interface Presenter {
        fun getConcernData()
    }

    interface Model {
        fun getConcernData(): Observable<HttpResponse<SyUserBeanList>>

    }
}

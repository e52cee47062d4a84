/*
 * Loads the concern-user list through SelectFriendModel and sends the result to the attached view.
 * On success it passes the users, when the response has no data it reports a no-data error, and on
 * failure it reports a no-network error.
 */
package com.draretec.voice.share.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.widget.StateLayout
import com.draretec.voice.share.contact.SelectFriendContact
import com.draretec.voice.share.model.SelectFriendModel
import io.reactivex.functions.Consumer

class SelectFriendPresenter : BasePresenter<SelectFriendContact.View2>(), SelectFriendContact.Presenter {

    val mModel = SelectFriendModel()

    override fun getConcernData() {
        // getView()!! throws if no view is attached when this is called. The view's auto-dispose
        // binding ends the subscription.
        mModel.getConcernData()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(Consumer {
                    val sy_user_concern = it.data
                    // A missing data body is shown as DATA_NULL, while a body with null users
                    // still counts as success.
                    if (sy_user_concern != null) {
                        // Null users gives an empty list.
                        getView()?.setConcernData(sy_user_concern.users?.toList() ?: emptyList())
                    } else {
                        getView()?.errorNoData(StateLayout.Error.DATA_NULL)
                    }
                }, Consumer<Throwable> {
                    LogUtils.error(it.toString())
                    getView()?.errorNoNet()
                })
    }
}

/*
 * Drives a find-friends screen: it fetches a match list through FindFriendModel and sends follow,
 * unfollow and greeting requests through HttpRequestHelper, reporting each outcome to the attached
 * view. Every request is bound to the view through bindAutoDispose and must be started while a
 * view is attached, since view!! throws otherwise; the callbacks use view? so they skip a view
 * that is gone by then.
 */
package com.draretec.voice.find.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.EventMessage
import com.draretec.voice.baselib.constants.EventCodes
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.find.contact.FindFriendContact
import com.draretec.voice.find.model.FindFriendModel
import com.draretec.voice.network.http.HttpRequestHelper
import com.draretec.voice.network.service.RequestFactory
import org.greenrobot.eventbus.EventBus

class FindFriendPresenter : BasePresenter<FindFriendContact.View>(), FindFriendContact.Presenter {

    private val mModel = FindFriendModel()

    override fun getMatch() {
        LogUtils.d("getMatch")
        mModel.getFindFriendMatch().`as`(view!!.bindAutoDispose()).subscribe({ response ->
            response.data?.apply {
                // A null list becomes an empty list, but a null data field skips showData, so the
                // view gets neither data nor an error.
                view?.showData(list ?: emptyList())
            }

        }, { e ->
            LogUtils.d(e)
            view?.showError()
        })
    }

    override fun addConcern(uid: Int) {
        LogUtils.d("addConcern")
        HttpRequestHelper.request(RequestFactory.addConcern(uid)).`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    ToastUtils.showShort("关注成功，对方关注后就是好友啦")
                    LogUtils.d("addConcern $response")
                    // The follow state changes only on success; a failed request leaves the view's
                    // state as it was.
                    view?.setConcernState(uid, true)
                    // Posts a refresh EventMessage after the follow set changes; deleteConcern
                    // posts the same code.
                    EventBus.getDefault().post(EventMessage(EventCodes.refresh()))
                }, { e ->
                    ToastUtils.showShort("关注失败")
                    LogUtils.d("addConcern failed $e")
                })
    }

    override fun deleteConcern(uid: Int) {
        LogUtils.d("deleteConcern")
        HttpRequestHelper.request(RequestFactory.deleteConcern(uid)).`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    LogUtils.d("deleteConcern $response")
                    ToastUtils.showShort("已取消关注")
                    view?.setConcernState(uid, false)
                    EventBus.getDefault().post(EventMessage(EventCodes.refresh()))
                }, { e ->
                    ToastUtils.showShort("操作失败")
                    LogUtils.d("deleteConcern failed $e")
                })
    }

    override fun sayHi(uid: Int) {
        HttpRequestHelper.request(RequestFactory.sayHi(uid)).`as`(view!!.bindAutoDispose()).subscribe({
            // open the chat screen with the returned user
            it.data?.run {
                // Opens the chat route with the returned user's em_username as emId, a sayHi flag
                // and the user object as a parcelable; a null data field means no navigation.
                ARouterHelper.build("/im/ChatActivity")
                        ?.withString("emId", em_username)
                        ?.withBoolean("sayHi", true)
                        ?.withParcelable("syUserBean", this)
                        ?.navigation()
            }
        }, {
            ToastUtils.showShort("操作失败")
            LogUtils.d("sayHi failed $it")
        })
    }
}

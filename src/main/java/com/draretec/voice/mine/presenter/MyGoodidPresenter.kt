/*
 * Loads the good id list into the view, and applies or cancels a good id. After either change
 * succeeds, updateUser fetches the user again so the view reflects the new state. Every request is
 * tied to the view's auto-dispose binding, and because of getView()!! a view must be attached
 * whenever a method is called.
 */
package com.draretec.voice.mine.presenter

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.provider.route.MessageCenterService
import com.draretec.voice.mine.contact.MyGoodidContact
import com.draretec.voice.mine.model.MyGoodidModel

class MyGoodidPresenter : BasePresenter<MyGoodidContact.View>(), MyGoodidContact.Presenter {
    private val mModel = MyGoodidModel()

    override fun getGoodids() {
        // A response with null data shows nothing, and errors are only printed.
        mModel.getGoodids()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        getView()?.showGoodids(it.list)
                    }
                }, { it.printStackTrace() })
    }

    override fun useGoodid(bestid: String) {
        mModel.useGoodid(bestid)
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    // Failures of use and cancel are swallowed, so the user is reloaded only after
                    // a success.
                    updateUser()
                }, { })
    }

    override fun cancelGoodid() {
        mModel.cancelGoodid()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({
                    updateUser()
                }, { })
    }

    // Reloads the user after the good id changed and passes it to the stored user, the message center and the view
    private fun updateUser() {
        mModel.getUserInfo()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe({ response ->
                    response.data?.let {
                        // Null user data leaves the stored info, the message center and the view
                        // unchanged, and errors here are dropped silently.
                        SPManager.setCurrentUserInfo(it)
                        (ARouter.getInstance().build("/messagecenter/update").navigation() as MessageCenterService)
                                .updateUserInfo(it)
                        getView()?.updateGoodids(it)
                    }
                }, { })
    }
}

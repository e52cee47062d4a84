package com.draretec.voice.find.presenter

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.FindFriendBeanV2
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.find.api.impl.FindFriendListImpl
import com.draretec.voice.find.contact.FindFriendListContact
import com.draretec.voice.network.http.HttpRequestHelper

class FindFriendListPresenter : BasePresenter<FindFriendListContact.View>(), FindFriendListContact.Presenter {

    /**
     * The last page loaded. A refresh asks for page 1; load-more asks for the next one, and the
     * counter moves only when that page arrives, so a failed page is asked for again.
     */
    private var mPage = 1

    override fun getData(type: Int, refresh: Boolean) {
        val page = if (refresh) 1 else mPage + 1
        HttpRequestHelper.request(FindFriendListImpl.getFindFriendList(type, page, PAGE_SIZE), false)
                .`as`(view!!.bindAutoDispose())
                .subscribe({ response ->
                    mPage = page
                    val list = response.data?.list ?: emptyList()
                    // A short page is the last one.
                    view?.showData(refresh, list, response.data?.recommend, list.size >= PAGE_SIZE)
                }, { e ->
                    LogUtils.e(e)
                    view?.dataError()
                })
    }

    /**
     * Opens the user's home page, like the other lists do.
     */
    override fun toUserInfo(bean: FindFriendBeanV2?) {
        val uid = bean?.user?.userid ?: return
        val activity = view?.getActivity() ?: return
        val fragment = ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment ?: return
        val bundle = Bundle()
        bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, uid)
        BaseFragmentActivity.start(activity, fragment.javaClass.name, bundle)
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}

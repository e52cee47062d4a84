/*
 * Shows the current user's level and privileges. The stored user is read once from SPManager, and
 * both network requests are bound to the view's lifecycle. init shows the stored user first and
 * then starts the levels and privileges requests one after the other, without waiting for either
 * to finish. Each result goes to the view, and an ApiException's message goes to a toast.
 */
package com.draretec.voice.mine.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.mine.contact.UserLevelContact
import com.draretec.voice.mine.model.UserLevelModel
import com.draretec.voice.network.exception.ApiException
import io.reactivex.functions.Consumer

class UserLevelPresenter: BasePresenter<UserLevelContact.View>(),UserLevelContact.Presenter {
    private val mModel: UserLevelModel = UserLevelModel()
    /**
     * Read from SPManager on first access and then kept, so this presenter never sees the stored
     * user change afterwards.
     */
    private val mUserBean: SyUserBean? by lazy { SPManager.getCurrentUserInfo() }


    override fun init() {
        //init user info
        view?.showUserInfo(mUserBean)
        //get levels
        getLevels()
        //get privileges
        getPrivileges()
    }

    /**
     * The data is passed on as it is, even when null. Only an ApiException with a message shows a
     * toast, and other errors are ignored.
     */
    override fun getPrivileges() {
        mModel.getPrivileges()
                .`as`(getView()!!.bindAutoDispose())
                .subscribe(
                        Consumer {
                            view?.showPrivileges(it.data)
                        },
                        Consumer {
                            if(it is ApiException){
                                it.message?.let { msg -> ToastUtils.showShort(msg) }
                            }
                        })
    }

    override fun getLevels() {
        // With no stored user, no request is made and no level is shown.
        mUserBean?.let { userBean ->
            mModel.getLevels()
                    .`as`(getView()!!.bindAutoDispose())
                    .subscribe(
                            Consumer { response ->
                                response.data?.let {
                                    //得出承受的等级
                                    val position = it.list.indexOfFirst { levelBean ->
                                        levelBean.max_coin_cost >= userBean.level_point
                                                && levelBean.min_coin_cost <= userBean.level_point
                                    }

                                    // position is the first level whose min_coin_cost to
                                    // max_coin_cost range holds level_point, with both bounds
                                    // inclusive. For example, with ranges 0–99 and 100–199 and 100
                                    // points it is 1. A value of -1 means no range matched, and
                                    // nothing is shown.
                                    if (position != -1){
                                        val levelBean = it.list[position]
                                        //超过最后一级
                                        val nextLevelName = if(position == (it.list.size -1)){
                                            // At the last level in the list, the next-level name
                                            // repeats the current one.
                                            levelBean.level_name
                                        }else{
                                            // The next level is the following entry in the list,
                                            // so the server's list order decides which name is
                                            // shown as next.
                                            it.list[position+1].level_name
                                        }

                                        // The current level's bounds are sent along with the
                                        // points so the view can place the user within that range.
                                        view?.showLevelInfo(
                                                levelBean.level_name,
                                                nextLevelName,
                                                userBean.level_point,
                                                levelBean.max_coin_cost,
                                                levelBean.min_coin_cost
                                        )
                                    }
                                }
                            },
                            Consumer {
                                if(it is ApiException){
                                    it.message?.let { msg -> ToastUtils.showShort(msg) }
                                }
                            })
        }
    }
}

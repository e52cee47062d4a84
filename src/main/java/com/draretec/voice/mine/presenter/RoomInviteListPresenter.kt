/*
 * Loads user lists for a room-invite screen by tab index and passes them to the view's showUsers.
 * Index 0 reads local conversations, resolves each to a user bean and then requests their online
 * status. Index 1 waits for both the friends and the concerns requests. Higher indexes page
 * through recommends or nearby users. Network results are bound to the view's auto-dispose
 * lifecycle, and failures fall back to an empty list, except for recent contacts, which are shown
 * without status.
 */
package com.draretec.voice.mine.presenter

import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.bean.SyUserBeanList
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.mine.contact.RoomInviteListContact
import com.draretec.voice.mine.model.RoomInviteListModel
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class RoomInviteListPresenter : BasePresenter<RoomInviteListContact.View>(), RoomInviteListContact.Presenter {

    private val model = RoomInviteListModel()

    /**
     * Indexes 0 and 1 ignore page, so only the recommends and nearby lists are paged.
     */
    override fun requestData(position: Int, page: Int) {
        when (position) {
            0 -> getRecent()
            1 -> getFriends()
            else -> {
                // Index 2 selects recommends; any other value, negative ones included, goes to
                // nearby.
                val observable = if (position == 2) {
                    model.getRecommends(page)
                } else {
                    model.getNearBy(page)
                }

                observable
                    .`as`(getView()!!.bindAutoDispose())
                    .subscribe(Consumer {
                        // Null data or a null list still calls showUsers with an empty list, so
                        // the view always gets an answer.
                        val list = it.data?.list
                        if (list != null) {
                            getView()?.showUsers(list.map { it.user })
                        } else {
                            getView()?.showUsers(listOf())
                        }
                    }, Consumer {
                        getView()?.showUsers(listOf())
                    })
            }
        }
    }

    private fun getFriends() {
        // zip emits only after both requests succeed; if either fails, the error consumer shows a
        // single empty list instead of the two-list call.
        Observable.zip(model.getFriends(), model.getConcerns(), Combiner)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer {
                getView()?.run {
                    // A missing data or users field becomes an empty list, so showUsers never
                    // receives null for either group.
                    val friends = it.first.data?.takeIf {
                        it.users != null
                    }?.users ?: listOf()
                    val concerns = it.second.data?.takeIf {
                        it.users != null
                    }?.users ?: listOf()

                    showUsers(friends, concerns)
                }
            }, Consumer {
                getView()?.showUsers(listOf())
            })
    }

    private fun getRecent() {
        // Conversations with no resolvable user bean are dropped; if none remain, an empty list is
        // shown and no status request is made.
        val list = model.loadConversationList()
            .mapNotNull { model.getUserBean(it) }
            .takeIf { it.isNotEmpty() } ?: run {
            getView()!!.showUsers(listOf())
            return
        }

        model.getUserStatus(list)
            .`as`(getView()!!.bindAutoDispose())
            .subscribe(Consumer { response ->
                response.data?.status?.let { statusList ->
                    getView()!!.showUsers(list.zip(statusList).map {
                        // zip pairs by index and truncates to the shorter list, so 5 users with 3
                        // statuses shows only 3 users; apply sets the status on the existing
                        // beans.
                        it.first.apply { online_status = it.second.status }
                    })
                } ?: kotlin.run { getView()!!.showUsers(list) }

            }, Consumer {
                // On failure the resolved users are still shown, just without online status.
                LogUtils.e(it)
                getView()!!.showUsers(list)
            })
    }

    /**
     * Pairs the two responses so the subscriber reads friends as first and concerns as second.
     */
    private object Combiner : BiFunction<HttpResponse<SyUserBeanList>, HttpResponse<SyUserBeanList>, Pair<HttpResponse<SyUserBeanList>, HttpResponse<SyUserBeanList>>> {
        override fun apply(t1: HttpResponse<SyUserBeanList>, t2: HttpResponse<SyUserBeanList>): Pair<HttpResponse<SyUserBeanList>, HttpResponse<SyUserBeanList>> {
            return t1 to t2
        }
    }
}

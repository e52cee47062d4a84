/*
 * Binds a watch room's online users into list rows, each with a circular avatar, an animated
 * typing bubble and an owner badge. Typing state lives in a map from user id to a timer
 * subscription. showTypingStatus adds or removes entries, and each change calls
 * notifyDataSetChanged so that convert reads the map again. Each timer removes its own entry after
 * four seconds, and dissmissAllTypingPop cancels every timer and empties the map.
 */
package com.draretec.android.watch.lib.adapter

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.view.IWatchRoomFunction
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class WatchRoomOnlineUserAdapter(data: List<SyUserBean>) :
        BaseQuickAdapter<SyUserBean, BaseViewHolder>(R.layout.item_watchroom_online_user, data) {

    override fun convert(helper: BaseViewHolder, item: SyUserBean) {

        ImageLoader.showCircleImg(item.avatar_imgurl, helper.getView<View>(R.id.item_watchroom_online_user_avatar) as ImageView)

        val typingPop = helper.getView<ImageView>(R.id.typing_pop)
        // The bubble shows only while the user has an entry in typingPopMap; the cast throws
        // unless the view's drawable is an AnimationDrawable.
        if (typingPopMap.containsKey(item.userid)) {
            helper.setVisible(R.id.typing_pop, true)
            val anim = typingPop.drawable as AnimationDrawable
            anim.start()
        } else {
            helper.setVisible(R.id.typing_pop, false)
            val anim = typingPop.drawable as AnimationDrawable
            anim.stop()
        }

        // Reset first, since a recycled row may still show the badge from another user.
        helper.setVisible(R.id.owner, false)
        val context = mContext
        // The badge appears only when the hosting context implements IWatchRoomFunction and its
        // owner's userid equals this row's.
        if (context is IWatchRoomFunction) {
            val userBean = context.getOwnerInfo()
            if (userBean != null && userBean.userid == item.userid) {
                helper.setVisible(R.id.owner, true)
            }
        }

        helper.addOnClickListener(R.id.item_watchroom_online_user_avatar)
        helper.addOnLongClickListener(R.id.item_watchroom_online_user_avatar)
    }

    /**
     * An entry means the bubble is visible; its value is the pending auto-hide timer.
     */
    private val typingPopMap = mutableMapOf<Int, Disposable>()

    fun showTypingStatus(uid: Int, showOrDismiss: Boolean) {
        if (!showOrDismiss) {
            val disposable = typingPopMap[uid]
            disposable?.dispose()
            typingPopMap.remove(uid)
        } else {
            val disposable = typingPopMap[uid]
            // A repeated show while a timer is live returns early, so the four-second window is
            // not restarted.
            if (disposable != null && !disposable.isDisposed) {
                return
            }

            // Hide the typing bubble again after 4 seconds
            val popTask = Observable.timer(4, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // This runs on the main thread, the same thread on which convert reads the
                        // map.
                        typingPopMap.remove(uid)
                        notifyDataSetChanged()
                    }, { LogUtils.e(it) })
            typingPopMap[uid] = popTask
        }

        notifyDataSetChanged()
    }

    fun dissmissAllTypingPop() {
        for (entry in typingPopMap.entries) {
            entry.value.dispose()
        }
        typingPopMap.clear()
        notifyDataSetChanged()
    }
}

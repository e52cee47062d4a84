/*
 * A horizontal row of SPEAKER_COUNT seat cells, inflated once when the view is built.
 * updateSpeaker stores each cell's SeatBean as the cell's tag. Both the click handler and the
 * typing bubbles read that tag to find which cell a seat or user is in. Typing bubbles are tracked
 * by user id in typingPopMap until dissmissAllTypingPop closes and forgets them all.
 */
package com.draretec.android.watch.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.draretec.android.watch.lib.R
import com.draretec.android.watch.lib.view.IWatchRoomFunction
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.baselib.widget.WaveLayout
import com.draretec.voice.voice.lib.bean.SeatBean

class WatchSeatView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : LinearLayout(context, attributeSet) {

    companion object {
        /**
         * 房间人数量
         */
        const val SPEAKER_COUNT = 6
    }

    // uid --> PopupWindow
    private val typingPopMap: MutableMap<Int, PopupWindow> = mutableMapOf()

    init {
        orientation = HORIZONTAL
        repeat(SPEAKER_COUNT) { index ->
            LayoutInflater.from(context).inflate(R.layout.item_watchroom_seat, null).apply {
                // Cell labels are 1-based, so the first cell shows "1".
                this.findViewById<TextView>(R.id.index_view).text = "${index + 1}"
                this@WatchSeatView.addView(this, LinearLayout.LayoutParams(DensityUtils.dp2px(40f), DensityUtils.dp2px(36f)).apply {
                    topMargin = DensityUtils.dp2px(13f)
                })
            }
        }
    }

    fun updateSpeakerList(data: List<SeatBean>) {
        repeat(SPEAKER_COUNT) {
            updateSpeaker(it, data)
        }
    }

    fun updateSpeaker(position: Int, data: List<SeatBean>) {
        // If the list is shorter than the row, for example 4 beans for 6 cells, cells 4 and 5 are
        // skipped and keep their previous content and tag.
        if (position < 0 || position >= data.size) {
            return
        }

        // 超过房间人数上限，不做处理
        if (position >= childCount) {
            return
        }

        val data = data.getOrNull(position)

        val root = getChildAt(position)
        val headImage = root.findViewById<ImageView>(R.id.item_chatroom_seat_iv)
        val lockView = root.findViewById<ImageView>(R.id.item_chatroom_mic_unavail_iv)
        val ownerView = root.findViewById<View>(R.id.owner)

        // The tag is what setSeatClickBlock and showTypingStatus read to resolve a cell, so it
        // must be set before any early return below.
        root.tag = data

        val user = data?.user
        if (user == null) {
            // 没有数据，默认显示空麦头像
            ImageLoader.showImg("", headImage, R.drawable.empty_seat)
            ownerView.visibility = View.GONE
            // An empty seat with status 1 shows the lock icon.
            lockView.visibility = if (data?.status == 1) View.VISIBLE else View.GONE
        } else {
            // 显示用户头像
            ImageLoader.showCircleImg(user.avatar_imgurl, headImage, R.drawable.sy_drawable_default_head_photo)

            // 设置是否是房主
            ownerView.visibility = View.GONE

            val context = context

            // The owner badge appears only when the hosting context implements IWatchRoomFunction
            // and its owner's userid equals this seat's user.
            if (context is IWatchRoomFunction && context.getOwnerInfo()?.userid == user.userid) {
                ownerView.visibility = View.VISIBLE
            } else {
                ownerView.visibility = View.GONE
            }

            lockView.visibility = if (data?.status == 1) View.VISIBLE else View.GONE
        }
    }

    fun startAnimaiton(position: Int) {
        if (position >= childCount) return
        val layout = getChildAt(position).findViewById<WaveLayout>(R.id.item_chatroom_seat_iv_audio_indicate)
        layout.setWaveEnabled()
    }


    /**
     * The listener captures the cell index. It calls the block only once the cell has a SeatBean
     * tag, so taps on cells never filled by updateSpeaker do nothing.
     */
    fun setSeatClickBlock(block: (Int, SeatBean, View) -> Unit) {
        repeat(childCount) {
            getChildAt(it).apply {
                setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        val tag = tag
                        if (tag != null && tag is SeatBean) {
                            block(it, tag, this@apply)
                        }
                    }
                })
            }
        }
    }

    fun dissmissAllTypingPop() {
        typingPopMap.forEach {
            it.value.dismiss()
        }

        // Clearing the map after dismissing means later calls to showTypingStatus create fresh
        // popups.
        typingPopMap.clear()
    }

    /**
     * Each cell whose tagged user matches uid is handled. When showing, a popup for that uid that
     * is already visible ends the whole call through this return. Otherwise a new popup is
     * anchored to the cell and replaces the map entry.
     */
    fun showTypingStatus(uid: Int, showOrDismiss: Boolean) {
        repeat(childCount) {
            getChildAt(it).apply {
                val bean = tag
                if (bean != null && bean is SeatBean && bean.user?.userid == uid) {
                    if (showOrDismiss) {
                        var popupWindow = typingPopMap[uid]
                        if (popupWindow?.isShowing == true) {
                            return
                        }

                        popupWindow = WatchRoomSeatTypingPop(this@WatchSeatView.context)
                        popupWindow.showPopUp(this@apply)

                        typingPopMap[uid] = popupWindow
                    } else {
                        // Hiding dismisses the popup but keeps it in the map. The next show finds
                        // it not visible and replaces it with a new one.
                        val popupWindow = typingPopMap[uid]
                        popupWindow?.dismiss()
                    }
                }
            }
        }
    }


}

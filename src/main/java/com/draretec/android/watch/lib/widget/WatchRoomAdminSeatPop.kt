/*
 * A small transparent popup with two actions for one seat. Callers first call setData with the
 * seat position, status and a callback; tapping either label reports that stored position to the
 * callback and then closes the popup. The views are built in the constructor, so setData can be
 * called right away. Until setData runs, position stays -1 and there is no callback, so a tap only
 * dismisses.
 */
package com.draretec.android.watch.lib.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.widget.PopupWindow
import android.widget.TextView

import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.util.DensityUtils

class WatchRoomAdminSeatPop(context: Context?) : PopupWindow(context) {
    private lateinit var mTvUpMic: TextView
    private lateinit var mTvCloseMic: TextView
    var context: Context? = null
    private var position = -1
    private var mCallback: Callback? = null


    interface Callback {
        fun onUpMicClick(position: Int)
        fun onCloseMicClick(position: Int)
    }

    fun setData(position: Int, status: Int, callback: Callback) {
        this.position = position
        mCallback = callback
        // A status of 1 shows the open-mic label; any other value shows the close-mic label.
        mTvCloseMic.setText(if (status == 1) R.string.voice_chatroom_seat_openmic else R.string.voice_chatroom_seat_closemic)
    }

    private fun initView() {
        val view = LayoutInflater.from(context!!).inflate(R.layout.layout_watchroom_admin_seat, null)
        contentView = view
        mTvUpMic = view.findViewById(R.id.layout_admin_seat_upmic)
        mTvCloseMic = view.findViewById(R.id.layout_admin_seat_closemic)
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = DensityUtils.dp2px(56f)
        height = DensityUtils.dp2px(29f)
        mTvUpMic.setOnClickListener {
            mCallback?.onUpMicClick(position)
            dismiss()
        }
        mTvCloseMic.setOnClickListener {
            mCallback?.onCloseMicClick(position)
            dismiss()
        }
    }

    /**
     * This block sits below the field declarations, and Kotlin runs initializers in source order.
     * So the `context = null` initializer has already run, the constructor's context is not
     * overwritten, and initView sees it.
     */
    init {
        this.context = context
        initView()
    }
}

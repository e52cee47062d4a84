/*
 * Shows a small animated popup beside an anchor view and hides it again four seconds later.
 * Construction inflates the layout, sizes the window and starts the frame animation. showPopUp
 * places the popup and starts an RxJava timer that runs on the main thread. The timer and the
 * dismiss listener share typingTask, so a timer left from an earlier show is disposed whenever the
 * popup is shown again or dismissed.
 */
package com.draretec.android.watch.lib.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.PopupWindowCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.draretec.android.watch.lib.R
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class WatchRoomSeatTypingPop constructor(var context: Context?) : PopupWindow(context) {

    private var typingTask: Disposable? = null

    init {
        initView()
    }

    fun showPopUp(anchor: View) {
        // Shifts the popup 7 dp along x and -50 dp along y from its drop-down position, with both
        // offsets converted to pixels.
        PopupWindowCompat.showAsDropDown(this, anchor, DensityUtils.dp2px(7F), DensityUtils.dp2px(-50F), Gravity.TOP)
        startAnimation()
    }

    private fun initView() {
        // A null context throws here, because the popup cannot be built without one.
        val view = LayoutInflater.from(context!!).inflate(R.layout.layout_watchroom_seat_typing, null)
        contentView = view

        isOutsideTouchable = true
        // With a background set and outside touch enabled, a tap outside closes the popup, which
        // runs the dismiss listener below.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = DensityUtils.dp2px(22F)
        height = DensityUtils.dp2px(14F)

        setOnDismissListener {
            if (typingTask != null && !typingTask!!.isDisposed) {
                typingTask!!.dispose()
            }
        }

        // The image in the layout must hold an AnimationDrawable, or this cast throws when the
        // popup is constructed.
        val animationDrawable = (view.findViewById<ImageView>(R.id.content).drawable as AnimationDrawable)
        animationDrawable.start()
    }

    private fun startAnimation() {
        // Disposing the old timer first means a second call restarts the full four seconds, so the
        // older timer cannot dismiss the popup early.
        if (typingTask != null && !typingTask!!.isDisposed) {
            typingTask!!.dispose()
        }
        // Hide the typing indicator again after four seconds
        typingTask = Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isShowing) dismiss()
                }, ErrorLogger)
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        private fun logError(e: Throwable) {
            LogUtils.e(e)
        }
    }
}

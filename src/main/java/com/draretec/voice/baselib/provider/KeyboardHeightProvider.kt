/*
 * Tracks the soft keyboard height by showing a zero-width, full-height popup window that resizes
 * with the input method, then reading how far the popup's visible frame falls short of the screen
 * height. Each global layout pass of the popup's view runs this measurement, skips heights equal
 * to the last one and hands new heights to the registered observer, storing them per orientation.
 * start() only shows the popup once the activity's content view has a window token, so it has to
 * be called after the window is attached. close() clears the observer before dismissing, so no
 * late layout pass reaches it.
 */
package com.draretec.voice.baselib.provider

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.util.LogUtils

class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {
    private var observer: KeyboardHeightObserver? = null
    private val popupView: View?

    private var keyboardPortraitHeight: Int = 0
    private var keyboardLandscapeHeight: Int = 0
    private val parentView: View

    // Sentinel so that the first measured height is always reported
    private var lastHeight = -10000000

    private val screenOrientation: Int
        get() = activity.resources.configuration.orientation

    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        popupView = inflater.inflate(R.layout.layout_base_popupwindow, null, false)
        contentView = popupView
        // Adjust-resize makes the popup window shrink when the keyboard opens, and that shrinking
        // is what moves the bottom of its visible frame.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        parentView = activity.findViewById(android.R.id.content)
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
        popupView!!.viewTreeObserver.addOnGlobalLayoutListener {
            popupView?.let {
                handleOnGlobalLayout()
            }
        }
    }

    fun start() {
        LogUtils.d("keyboardHeightProvider", "isShowing = $isShowing   parentView.windowToken =${parentView.windowToken}")
        if (!isShowing && parentView.windowToken != null) {
            setBackgroundDrawable(ColorDrawable(0))
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        super.dismiss()
    }

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        val activity = activity
        activity.windowManager.defaultDisplay.getSize(screenSize)

        val rect = Rect()
        popupView!!.getWindowVisibleDisplayFrame(rect)

        val orientation = screenOrientation
        // Example: a screen height of 2000 with a visible bottom of 1200 gives 800; with the
        // keyboard hidden the bottom is 2000 and the result is 0.
        val keyboardHeight = screenSize.y - rect.bottom

        // Layout passes that leave the height unchanged are ignored, so the observer only hears
        // about real changes.
        if (lastHeight == keyboardHeight) {
            return
        }

        lastHeight = keyboardHeight

        LogUtils.d("### keyboardPortraitHeight = $keyboardHeight")

        // A zero height is reported as is and leaves the stored portrait and landscape heights
        // untouched.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation)
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardPortraitHeight = keyboardHeight
            notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation)
        } else {
            keyboardLandscapeHeight = keyboardHeight
            notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation)
        }
    }

    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int) {
        observer?.onKeyboardHeightChanged(height, orientation)
    }
}

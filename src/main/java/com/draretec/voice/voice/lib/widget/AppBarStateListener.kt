package com.draretec.voice.voice.lib.widget

import android.support.design.widget.AppBarLayout

/**
 * 把 AppBarLayout 的滑动位置换成展开、收起、中间三种状态；只在状态变化时回调，
 * 中间状态按它是从展开还是从收起而来分别回调
 */
class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    private enum class State { EXPANDED, COLLAPSED, INTERMEDIATE }

    private var mState: State? = null
    private var mCallback: AppBarStateCallback? = null

    fun setCallback(callback: AppBarStateCallback) {
        mCallback = callback
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.INTERMEDIATE
        }
        if (state == mState) {
            return
        }
        val last = mState
        mState = state
        when (state) {
            State.EXPANDED -> mCallback?.onExpanded()
            State.COLLAPSED -> mCallback?.onCollapsed()
            State.INTERMEDIATE -> when (last) {
                State.EXPANDED -> mCallback?.onIntermediateFromExpand()
                State.COLLAPSED -> mCallback?.onIntermediateFromCollapsed()
                else -> mCallback?.onIntermediate()
            }
        }
    }

    interface AppBarStateCallback {
        fun onExpanded()

        fun onCollapsed()

        fun onIntermediateFromExpand()

        fun onIntermediateFromCollapsed()

        fun onIntermediate()
    }
}

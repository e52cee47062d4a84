package com.draretec.voice.voice.lib.widget

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 选择要创建的房间类型（观影、自动观影、游戏），只列出可创建的类型；点选后关闭
 */
class CreateRoomTypeDialog(
    private val activity: Activity,
    hasMovie: Boolean,
    hasAutoMovie: Boolean,
    hasGame: Boolean
) {

    private var mListener: OnCreateTypeClickListener? = null
    private val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private var dialog: AlertDialog? = null

    init {
        if (hasMovie) item("观影房") { mListener?.onMovieClick(it) }
        if (hasAutoMovie) item("自动观影房") { mListener?.onAutoMovieClick(it) }
        if (hasGame) item("游戏房") { mListener?.onGameClick(it) }
    }

    private fun item(text: String, onClick: (View) -> Unit) {
        root.addView(TextView(activity).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(0, 36, 0, 36)
            setOnClickListener {
                dialog?.dismiss()
                onClick(it)
            }
        })
    }

    fun setOnCreateTypeClickListener(listener: OnCreateTypeClickListener) {
        mListener = listener
    }

    fun show() {
        dialog = AlertDialog.Builder(activity).setTitle("创建房间").setView(root).show()
    }

    interface OnCreateTypeClickListener {
        fun onMovieClick(view: View)

        fun onAutoMovieClick(view: View)

        fun onGameClick(view: View)
    }
}

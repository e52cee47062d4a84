package com.draretec.voice.baselib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.ProgressBar

/**
 * 加载中弹窗：一个转圈的进度条
 */
class BaseLoadingDialog(context: Context) : AppCompatDialog(context) {

    init {
        setContentView(ProgressBar(context))
    }

    /** Shows the dialog; cancelable: whether back closes it. */
    fun show(cancelable: Boolean) {
        setCancelable(cancelable)
        show()
    }
}

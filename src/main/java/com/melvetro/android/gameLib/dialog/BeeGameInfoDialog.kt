package com.melvetro.android.gameLib.dialog

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.widget.TextView
import com.draretec.voice.baselib.util.DensityUtils
import com.melvetro.android.gameLib.R

/**
 * 采蜜游戏的玩法说明
 */
class BeeGameInfoDialog(context: Context) : AppCompatDialog(context) {

    private val infoView = TextView(context).apply {
        val padding = DensityUtils.dp2px(16f)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.color.color_1d1b2b)
        setTextColor(context.resources.getColor(R.color.color_ffffff))
    }

    init {
        setContentView(infoView)
        setCanceledOnTouchOutside(true)
    }

    fun show(info: String) {
        infoView.text = info
        show()
    }
}

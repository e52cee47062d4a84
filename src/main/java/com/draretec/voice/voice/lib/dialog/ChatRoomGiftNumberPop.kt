package com.draretec.voice.voice.lib.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.voice.lib.R

/**
 * 礼物数量选择，在数量按钮上方弹出
 */
class ChatRoomGiftNumberPop(context: Context) : PopupWindow(context) {

    private var listener: OnNumberSelectedListener? = null

    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        context.resources.getIntArray(R.array.chat_room_gift_numbers).forEach { num ->
            list.addView(TextView(context).apply {
                text = num.toString()
                setPadding(DensityUtils.dp2px(16f), DensityUtils.dp2px(8f), DensityUtils.dp2px(16f), DensityUtils.dp2px(8f))
                setOnClickListener {
                    listener?.onNumberSelected(num)
                    dismiss()
                }
            })
        }
        contentView = list
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.color_ffffff)))
        setOnDismissListener { listener?.onDismiss() }
    }

    fun showAt(anchor: View) {
        showAsDropDown(anchor)
    }

    fun setOnNumberSelectedListener(listener: OnNumberSelectedListener) {
        this.listener = listener
    }

    interface OnNumberSelectedListener {
        fun onNumberSelected(num: Int)

        fun onDismiss()
    }
}

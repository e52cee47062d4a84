package com.draretec.voice.voice.lib.widget

import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.FloatBean

/**
 * 房间运营位（/room/room/operation）：每项一个浮标（ChatRoomFloatItem），点了打开房间的游戏（采蜜）。
 * 语音房、一起看房间与游戏房这样显示；roomId 在点击时取
 */
fun LinearLayout.showFloatItems(list: List<List<FloatBean>>, roomId: () -> String?) {
    removeAllViews()
    list.flatten().forEach { bean ->
        val item = ChatRoomFloatItem(context)
        item.addView(TextView(context).apply {
            text = bean.title
            setTextColor(resources.getColor(R.color.color_1d1b2b))
            setBackgroundResource(R.color.color_ffe4a3)
            setPadding(16, 8, 16, 8)
        })
        item.setOnClickListener { roomId()?.let { item.GameDialogProvider().invoke().showBeeGameDialog(it) } }
        addView(item)
    }
}

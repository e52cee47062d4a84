package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.ImageLoader
import com.draretec.voice.voice.lib.ui.ChatRoomActivity

/**
 * 房间悬浮球：显示当前房间的图标，点击回到房间
 */
class FloatBallLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val mIcon = ImageView(context)
    private var mRoom: RoomBean? = null

    init {
        addView(mIcon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            mRoom?.also { ChatRoomActivity.enterRoom(it.id, "float") }
        }
    }

    fun setData(room: RoomBean) {
        mRoom = room
        ImageLoader.showCircleImg(room.icon, mIcon)
    }
}

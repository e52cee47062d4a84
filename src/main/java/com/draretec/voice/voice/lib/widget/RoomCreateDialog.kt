package com.draretec.voice.voice.lib.widget

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.draretec.voice.baselib.constants.ARouterConstants

/**
 * 选择要创建的房间类型，只列出可创建的类型
 */
class RoomCreateDialog(
    private val activity: Activity,
    hasFilmRoom: Boolean,
    hasAutoFilmRoom: Boolean,
    hasGameRoom: Boolean
) {

    private val names = mutableListOf<String>()
    private val types = mutableListOf<Int>()
    private var mListener: OnItemClickListener? = null

    init {
        if (hasFilmRoom) {
            names.add("观影房")
            types.add(ARouterConstants.RoomType.ROOM_TYPE_FILM)
        }
        if (hasAutoFilmRoom) {
            names.add("自动观影房")
            types.add(ARouterConstants.RoomType.ROOM_TYPE_FILM_AUTO)
        }
        if (hasGameRoom) {
            names.add("游戏房")
            types.add(ARouterConstants.RoomType.ROOM_TYPE_GAME)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
                .setTitle("创建房间")
                .setItems(names.toTypedArray()) { _, which -> mListener?.onItemClick(types[which]) }
                .show()
    }

    interface OnItemClickListener {
        fun onItemClick(roomType: Int)
    }
}

package com.draretec.voice.voice.lib.dialog

import android.app.Activity
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.bean.SyUserBean
import com.draretec.voice.baselib.util.DensityUtils
import com.draretec.voice.baselib.util.ImageLoader

/**
 * 分享口令识别出的房间：显示分享人和房间，点击进入房间
 */
class RoomDialog(
    activity: Activity,
    user: SyUserBean?,
    room: RoomBean?,
    private val onEnter: () -> Unit
) : AppCompatDialog(activity) {

    init {
        val padding = DensityUtils.dp2px(20f)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        val avatar = ImageView(activity)
        val size = DensityUtils.dp2px(60f)
        root.addView(avatar, LinearLayout.LayoutParams(size, size))
        ImageLoader.showCircleImg(user?.avatar_imgurl, avatar)
        root.addView(TextView(activity).apply {
            text = "${user?.username ?: ""} 邀请你进入房间"
            gravity = Gravity.CENTER
        })
        root.addView(TextView(activity).apply {
            text = room?.name ?: ""
            gravity = Gravity.CENTER
            textSize = 16f
        })
        root.addView(Button(activity).apply {
            text = "进入房间"
            setOnClickListener {
                onEnter()
                dismiss()
            }
        })
        setContentView(root)
    }
}

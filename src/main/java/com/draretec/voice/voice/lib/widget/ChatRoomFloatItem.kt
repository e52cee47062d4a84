/*
 * A FrameLayout view that hands out a factory function building game dialogs from the view's own
 * context.
 */
package com.draretec.voice.voice.lib.widget

import android.content.Context
import android.widget.FrameLayout
import com.melvetro.android.gameLib.dialog.BeeGameDialog

class ChatRoomFloatItem(context: Context) : FrameLayout(context) {

    //创建使用当前context的游戏弹窗
    inner class GameDialogProvider : () -> BeeGameDialog {
        /**
         * Each call builds a fresh dialog, so callers never share one instance.
         */
        override fun invoke(): BeeGameDialog {
            return BeeGameDialog(this@ChatRoomFloatItem.context)
        }
    }
}

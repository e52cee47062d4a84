/*
 * Click handler that opens the recharge screen for the fragment's room, launched from the context
 * of the held confirm dialog.
 */
package com.draretec.android.watch.lib.view

import android.view.View
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ConfirmDialog

internal class ChargeClickListener(
        private val dialog: ConfirmDialog,
        private val fragment: MusicRoomFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // 跳转充值页
        AppUtil.goChargeActivity(dialog.context, fragment.roomId, true);
    }
}

/*
 * RxJava consumer that, on each emission, shows the room gift guide popup at the fragment's anchor
 * view and routes picked gifts to a GiftSelectionHandler.
 */
package com.draretec.android.watch.lib.view

import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.voice.lib.dialog.RoomGiftGuidePop
import io.reactivex.functions.Consumer

internal class RoomMenuConsumer(internal val fragment: MusicRoomFragment,
                                internal val room: RoomBean
) : Consumer<Long?> {
    override fun accept(l: Long?) {
        showRoomMenu(l)
    }

    private fun showRoomMenu(l: Long?) {
        // Nothing is shown when the room has no user info, or when no base activity is found for
        // the fragment's context.
        room.userInfo?.let { user ->
            AppUtil.getBaseActivityOrNull(fragment.context)?.apply {
                RoomGiftGuidePop(this, fragment.anchorView, room, GiftSelectionHandler(user, this@RoomMenuConsumer))
            }
        }
    }
}

/*
 * Creates a fresh WatchSeatView from the player's context each time it is invoked.
 */
package com.draretec.android.watch.lib.player

import com.draretec.android.watch.lib.widget.WatchSeatView

class SeatViewFactory(private val std: CustomJzvdStd) :
    () -> WatchSeatView {
    override fun invoke(): WatchSeatView = WatchSeatView(std.context)
}

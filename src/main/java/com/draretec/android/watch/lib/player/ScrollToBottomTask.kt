/*
 * Runnable that scrolls the list to the last index of std.messages, for example position 2 for
 * three messages.
 */
package com.draretec.android.watch.lib.player

import android.support.v7.widget.RecyclerView

class ScrollToBottomTask(
    private val view: RecyclerView,
    private val std: CustomJzvdStd
) : Runnable {

    override fun run() {
        view.scrollToPosition(std.messages.size - 1)
    }
}

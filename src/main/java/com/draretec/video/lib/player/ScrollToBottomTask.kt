/*
 * Runnable that scrolls the RecyclerView to the last message of std.
 */
package com.draretec.video.lib.player

import android.support.v7.widget.RecyclerView

class ScrollToBottomTask(private val view: RecyclerView, private val std: CustomJzvdStd) : Runnable {
    override fun run() {
        // The last index comes from std's messageList when run, e.g. 5 messages give position 4.
        view.scrollToPosition(std.messageList.size - 1)
    }
}

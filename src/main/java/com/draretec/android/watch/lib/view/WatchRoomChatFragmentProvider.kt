/*
 * Function object that constructs a fresh WatchRoomChatFragment each time it is invoked.
 */
package com.draretec.android.watch.lib.view

internal object WatchRoomChatFragmentProvider : () -> WatchRoomChatFragment {
    override fun invoke() = createWatchRoomChatFragment()

    private fun createWatchRoomChatFragment() = WatchRoomChatFragment()
}

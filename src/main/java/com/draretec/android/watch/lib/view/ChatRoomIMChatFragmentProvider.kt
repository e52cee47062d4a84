/*
 * Supplies the chat room IM chat fragment on each invocation by resolving its route path through
 * ARouter.
 */
package com.draretec.android.watch.lib.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

internal object ChatRoomIMChatFragmentProvider : () -> BaseFragment {
    override fun invoke() = createChatRoomIMChatFragment()

    /**
     * The cast throws if the route yields no object or one that is not a BaseFragment.
     */
    private fun createChatRoomIMChatFragment() = ARouter.getInstance().build("/im/ChatRoomIMChatFragment").navigation() as BaseFragment
}

/*
 * Supplies the chat room message list fragment on each invocation by resolving its route path
 * through ARouter, then casting it to BaseFragment.
 */
package com.draretec.android.watch.lib.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

internal object ChatRoomMessageListFragmentProvider : () -> BaseFragment {
    override fun invoke() = createChatRoomMessageListFragment()

    private fun createChatRoomMessageListFragment() = ARouter.getInstance().build("/im/ChatRoomMessageListFragment").navigation() as BaseFragment
}

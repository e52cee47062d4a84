/*
 * Resolves the boss-seat chat room fragment by its route path through ARouter each time it is
 * invoked, cast to BaseFragment.
 */
package com.draretec.android.watch.lib.view

import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment

internal object BossSeatFragmentProvider : () -> BaseFragment {
    override fun invoke() = createBossSeatFragment()

    private fun createBossSeatFragment() = ARouter.getInstance().build("/voice/ChatRoomBossSeatFragment").navigation() as BaseFragment
}

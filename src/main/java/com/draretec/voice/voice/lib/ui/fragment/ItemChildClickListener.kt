/*
 * Handles a tap on a child view in the love team member list by opening the tapped member's home
 * page in a new fragment host.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity
import com.draretec.voice.baselib.constants.CommonConstants
import com.draretec.voice.voice.lib.adapter.LoveTeamMemberAdapter
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo
import com.draretec.voice.voice.lib.bean.LoveTeamFansBean

class ItemChildClickListener(private val adapter: LoveTeamMemberAdapter, private val info: LoveTeamBaseInfo, private val fragment: ChatRoomLoveTeamMemberFragment) : BaseQuickAdapter.OnItemChildClickListener{
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // getOrNull stops an out-of-range position from throwing, and dada is null in that case.
        val dada = this.adapter.data.getOrNull(position) as LoveTeamFansBean?

        // Open the tapped member's home page
        (ARouter.getInstance().build("/voice/PersonHomeFragment").navigation() as? BaseFragment)?.let { fragment ->
            val bundle = Bundle()
            // A missing member, a missing uid or a non-numeric uid all fall back to user id 0; for
            // example, uid "abc" gives 0.
            bundle.putInt(CommonConstants.PERSON_KEY_USER_ID, dada?.uid?.toIntOrNull() ?: 0)
            // Only the class name of the routed fragment and the bundle are passed on, not the
            // routed instance itself. If the route does not yield a BaseFragment, the tap does
            // nothing.
            BaseFragmentActivity.start(this.fragment.hostContext as Context, fragment.javaClass.name, bundle)
        }
    }
}

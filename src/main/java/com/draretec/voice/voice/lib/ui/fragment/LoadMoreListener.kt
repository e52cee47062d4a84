/*
 * When the list reaches its end, asks the fragment's presenter for more team members, passing
 * false where the reload after a removal passes true.
 */
package com.draretec.voice.voice.lib.ui.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo

class LoadMoreListener(private val info: LoveTeamBaseInfo, private val fragment: ChatRoomLoveTeamMemberFragment) : BaseQuickAdapter.RequestLoadMoreListener{
    override fun onLoadMoreRequested() {
        fragment.presenter?.getTeamUser(fragment.teamId ?: "", false)
    }
}

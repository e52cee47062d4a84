/*
 * Shows one of two child fragments in love_team_root, chosen from the callback's base info: the
 * task fragment when status is "1", else the introduction fragment. The callback must be set
 * before initView runs, or the introduction shows.
 */
package com.draretec.voice.voice.lib.ui.fragment

import android.view.View
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.LoveTeamBaseInfo

/**
 * 恋爱作战组
 */
class ChatRoomLoveTeamEntryFragment : BaseFragment() {

    private var callback: Callback? = null

    override fun provideLayout() = R.layout.love_team_entry

    override fun initView(rootView: View) {
        val loveInfo = callback?.getBaseInfo()
        // A null callback, info or status fails this check and takes the else branch.
        if (loveInfo?.status == "1")
            childFragmentManager.beginTransaction().replace(R.id.love_team_root, ChatRoomLoveTeamTaskFragment(), "loveteam").commit()
        else
            childFragmentManager.beginTransaction().replace(R.id.love_team_root, ChatRoomLoveTeamIntroductionFragment(), "loveteam_intro").commit()

        // Tapping the root closes this fragment
        rootView.setOnClickListener {
            fragmentManager?.beginTransaction()?.remove(this)?.commit()
        }
    }

    fun getBaseInfo(): LoveTeamBaseInfo? {
        return callback?.getBaseInfo()
    }

    fun getRoomId(): String? {
        return callback?.getRoomId()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Refreshes without recreating fragments by re-running initView on each added BaseFragment
     * child's existing view; children without a view are skipped.
     */
    fun updateView() {
        childFragmentManager.fragments.forEach {
            if (it is BaseFragment && it.isAdded) {
                it.view?.apply {
                    it.initView(this)
                }
            }
        }
    }

    interface Callback {
        fun getBaseInfo(): LoveTeamBaseInfo?
        fun getRoomId(): String?
    }
}

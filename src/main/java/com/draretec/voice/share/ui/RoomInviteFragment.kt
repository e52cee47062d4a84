package com.draretec.voice.share.ui

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.share.R

/**
 * 邀请好友进房（房间分享的好友入口）：最近聊天、好友和关注、推荐、附近四个邀请列表
 */
class RoomInviteFragment : BaseFragment() {

    override fun provideLayout() = R.layout.share_fragment_room_invite

    override fun useStateLayout() = false

    override fun initView(rootView: View) {
        val titles = resources.getStringArray(R.array.room_invite_tabs)
        val pager = findView<ViewPager>(R.id.room_invite_pager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment =
                ARouter.getInstance().build("/mine/RoomInviteListFragment").withInt("index", position).navigation() as BaseFragment

            override fun getCount() = titles.size

            override fun getPageTitle(position: Int) = titles[position]
        }
        findView<TabLayout>(R.id.room_invite_tabs).setupWithViewPager(pager)
    }
}

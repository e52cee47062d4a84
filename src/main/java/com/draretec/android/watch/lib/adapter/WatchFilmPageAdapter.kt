package com.draretec.android.watch.lib.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.draretec.android.watch.lib.view.WatchFilmPageFragment
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import com.draretec.voice.voice.lib.ui.fragment.IRoomListFragment

/**
 * 观影标签的二级类型：每个类型一页房间列表（cid 为类型）
 */
class WatchFilmPageAdapter(private val types: List<RoomTypeResult>, fm: FragmentManager, private val roomList: IRoomListFragment) : FragmentPagerAdapter(fm) {

    private val fragments = arrayOfNulls<Fragment>(types.size)

    override fun getItem(position: Int): Fragment = WatchFilmPageFragment().apply {
        arguments = Bundle().apply { putInt("cid", types[position].cid) }
        setPosition(position)
    }

    /** 页面也可能是系统恢复的实例（不经过 getItem），所以在这里记下并关联父页面 */
    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        (fragment as? WatchFilmPageFragment)?.setRoomListFragment(roomList)
        fragments[position] = fragment
        return fragment
    }

    override fun getCount(): Int = types.size

    override fun getPageTitle(position: Int): CharSequence = types[position].name

    fun getFragmentList(): List<Fragment?> = fragments.toList()
}

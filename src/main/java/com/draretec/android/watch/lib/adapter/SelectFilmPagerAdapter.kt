/*
 * Supplies one fragment per film category tab. Each category's text serves both as the tab title
 * and as the switch that picks which fragment type is built. FragmentStatePagerAdapter requests
 * the fragments on demand.
 */
package com.draretec.android.watch.lib.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.draretec.android.watch.lib.bean.WatchFilmTypeBean
import com.draretec.android.watch.lib.view.SelectFilmPageFragment
import com.draretec.android.watch.lib.view.SelectOtherSourceFragment

/**
 * 影片选择页面 pager Adapter
 */
class SelectFilmPagerAdapter(private val data: List<WatchFilmTypeBean>, fm: FragmentManager?, private val mFrom: Int, private val mRoomID: Int) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // One fixed category string gets a plain source fragment with no setup; every other
        // category gets a film page configured with its filter data.
        if (data[position].category == "其他链接") {
            return SelectOtherSourceFragment()
        } else {
            // The setters run before the fragment is returned, so the values are already set when
            // the pager attaches it.
            return SelectFilmPageFragment().apply {
                setFrom(mFrom)
                setRoomID(mRoomID)
                setFilterData(data[position])
            }
        }
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return data[position].category
    }
}

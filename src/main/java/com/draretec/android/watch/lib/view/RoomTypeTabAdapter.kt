/*
 * Builds the tabs of a MagicIndicator CommonNavigator for room types. Each tab shows a room type
 * name in an inflated text layout, is highlighted when selected, and moves the fragment's room
 * pager when tapped. The tab count comes from list, but the titles come from roomTypes. So
 * roomTypes must hold at least as many entries as list, each a RoomTypeResult, or the lookup or
 * the cast fails. No indicator is drawn under the tabs.
 */
package com.draretec.android.watch.lib.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.draretec.voice.voice.lib.R
import com.draretec.voice.voice.lib.bean.RoomTypeResult
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class RoomTypeTabAdapter(private val list: ArrayList<*>,
                         private val fragment: NestedWatchFilmFragment,
                         private val navigator: CommonNavigator,
                         private val roomTypes: List<*>)
    : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val view = CommonPagerTitleView(context)
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The CommonPagerTitleView then hosts it as content.
        val view1 = LayoutInflater.from(context).inflate(R.layout.item_text_bg_tab, null)
        val b = view1.findViewById<View>(R.id.text) as TextView
        b.text = (roomTypes[index] as RoomTypeResult).name
        view.setContentView(view1)
        view.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {

            // A selected tab gets white text on the pink background. A deselected tab reverts to
            // grey text, and resource 0 clears its background.
            override fun onSelected(index: Int, totalCount: Int) {
                b.setTextColor(Color.WHITE)
                b.setBackgroundResource(R.drawable.tabs_pink_bg)
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                b.setTextColor(fragment.resources.getColor(R.color.color_b1b1b1))
                b.setBackgroundResource(0)
            }

            // Swipe progress is ignored, so the colours switch only at selection changes.
            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}

            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
        })
        // Tapping a tab moves the fragment's room pager to that tab's index.
        view.setOnClickListener { fragment.roomViewPager.currentItem = index }
        return view
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        return null
    }
}

package com.draretec.voice.baselib.base

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * 页签切换子页面：每个页签一个 Fragment，都加进容器，只显示选中的一页（切换时子页面收到 onHiddenChanged）
 */
object TabPages {

    fun setup(tabs: TabLayout, manager: FragmentManager, containerId: Int, pages: List<Pair<String, () -> Fragment>>) {
        val transaction = manager.beginTransaction()
        val fragments = pages.mapIndexed { index, (title, create) ->
            tabs.addTab(tabs.newTab().setText(title), index == 0)
            // A restored page is kept
            manager.findFragmentByTag("tab$index") ?: create().also { transaction.add(containerId, it, "tab$index") }
        }
        fragments.forEachIndexed { index, fragment -> if (index == 0) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commit()
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                manager.beginTransaction().apply {
                    fragments.forEachIndexed { index, fragment -> if (index == tab.position) show(fragment) else hide(fragment) }
                }.commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}

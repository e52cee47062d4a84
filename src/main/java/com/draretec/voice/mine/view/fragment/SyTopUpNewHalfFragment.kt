/*
 * Shows the top-up web page inside a half-screen fragment. Setup fetches a web fragment by route,
 * gives it the top-up URL and display flags, and embeds it; the title bar's left button closes
 * this fragment and its right button opens wallet detail.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.pay.lib.R

@Route(path = "/pay/SyTopUpFragmentHalf")
class SyTopUpNewHalfFragment : BaseFragment(), View.OnClickListener{

    private val mTitleLayout by lazy { findViewById<TitleLayout>(R.id.mine_tl_title_view) }

    override fun provideLayout(): Int {
        return R.layout.mine_top_up_new_half_fragment
    }

    override fun initView(rootView: View) {
        //加载jsbridge页面 并显示
        val fragment = ARouter.getInstance()
                .build("/jsbridge/SyWebJsFragment")
                .navigation()
        // The routed result is embedded only if it is a BaseFragment; otherwise the container
        // stays empty, but the title bar is still wired.
        if (fragment is BaseFragment) {
            val bundle = Bundle()
            bundle.putString("base_web_url", AppConfig.getTopUpUrl())
            bundle.putInt("base_web_show_close", 1)
            bundle.putBoolean("base_web_show_title", false)
            bundle.putString("base_web_title", "充值")
            fragment.arguments = bundle
            // Using childFragmentManager ties the web page's lifecycle to this fragment.
            childFragmentManager.beginTransaction()
                .replace(R.id.mine_top_up_new_half_container, fragment)
                .commit()
        }

        mTitleLayout.setLeftClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Removes this fragment through the manager holding it; if fragmentManager is
                // null, the click does nothing.
                fragmentManager?.beginTransaction()?.remove(this@SyTopUpNewHalfFragment)?.commit()
            }
        })
        mTitleLayout.setRightClickListener(WalletDetailClickListener)
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

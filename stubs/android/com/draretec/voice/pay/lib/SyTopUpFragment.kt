// Stand-in for the top-up page (/pay/SyTopUpFragment): payment is a billing service that can't be
// had here. It shows the app's top-up web page as SyTopUpNewHalfFragment does, and answers unpaid:
// nothing is granted. Written from the app's callers (AppUtil.goChargeActivity, PayUtils).
package com.draretec.voice.pay.lib

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.view.fragment.WalletDetailClickListener

@Route(path = "/pay/SyTopUpFragment")
class SyTopUpFragment : BaseFragment() {

    override fun provideLayout(): Int = R.layout.pay_fragment_top_up

    override fun initView(rootView: View) {
        findViewById<TitleLayout>(R.id.mine_tl_title_view).apply {
            setTitle("充值")
            setOnBackClickListener(View.OnClickListener { mActivity.finish() })
            setRightText("明细")
            setRightClickListener(WalletDetailClickListener)
        }
        findViewById<TextView>(R.id.pay_top_up_state).text = "未支付：此版本不能付款，充值不会到账"
        (ARouter.getInstance().build("/jsbridge/SyWebJsFragment").navigation() as? BaseFragment)?.let { fragment ->
            fragment.arguments = Bundle().apply {
                putString("base_web_url", AppConfig.getTopUpUrl())
                putInt("base_web_show_close", 1)
                putBoolean("base_web_show_title", false)
                putString("base_web_title", "充值")
            }
            childFragmentManager.beginTransaction().replace(R.id.mine_top_up_new_half_container, fragment).commit()
        }
    }
}

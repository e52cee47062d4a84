package com.draretec.voice.mine.view.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity

/**
 * 充值页（1v1 通话余额不足时打开）：显示充值页 /pay/SyTopUpFragment
 */
@Route(path = "/mine/RechargeActivity")
class RechargeActivity : BaseFragmentActivity() {

    override fun initView() {
        val topUp = ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as BaseFragment
        intent.putExtra(INTENT_PARAMS_FRAGMENT_NAME, topUp.javaClass.name)
        super.initView()
    }
}

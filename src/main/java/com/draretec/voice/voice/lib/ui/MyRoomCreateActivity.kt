package com.draretec.voice.voice.lib.ui

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseActivity
import com.draretec.voice.baselib.constants.ARouterConstants
import com.draretec.voice.voice.lib.R

/**
 * 我的房间：承载 MyRoomFragment（能管理的房间与建房入口）
 */
@Route(path = "/voice/MyRoomCreateActivity")
class MyRoomCreateActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_base_blank_fragment

    override fun useStateLayout(): Boolean = false

    override fun initView() {
        if (supportFragmentManager.findFragmentById(R.id.base_fragment_activity_root) == null) {
            val fragment = ARouter.getInstance().build(ARouterConstants.VOICE_MY_ROOM).navigation() as Fragment
            supportFragmentManager.beginTransaction().add(R.id.base_fragment_activity_root, fragment).commit()
        }
    }
}

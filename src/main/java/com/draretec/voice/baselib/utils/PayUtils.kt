package com.draretec.voice.baselib.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.draretec.voice.baselib.base.BaseFragment
import com.draretec.voice.baselib.base.BaseFragmentActivity

/**
 * 支付入口。Payment here is a plain stand-in (payments can't be made from this build): it opens the
 * app's top-up page `/pay/SyTopUpFragment` when the build has one, else nothing; it grants nothing.
 */
object PayUtils {

    /** id: the item to pay for; the top-up page picks its own, so it is not passed on. */
    fun payWithId(context: Context, id: String?) {
        (ARouter.getInstance().build("/pay/SyTopUpFragment").navigation() as? BaseFragment)?.let {
            BaseFragmentActivity.start(context, it.javaClass.name)
        }
    }
}

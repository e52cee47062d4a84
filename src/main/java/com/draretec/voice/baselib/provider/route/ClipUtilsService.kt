/*
 * ARouter provider interface whose single method handles clip data for a given BaseActivity.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseActivity

interface ClipUtilsService : IProvider {
    fun handleClipData(activity: BaseActivity)
}

/*
 * ARouter provider interface with one method returning a nullable BaseFragment, so callers must
 * handle null.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.draretec.voice.baselib.base.BaseFragment

interface IFingerGameService : IProvider {

    fun getFingerFragment(): BaseFragment?
}

/*
 * Returns a bound reference through which callers read or assign the fragment's mSyUserBean.
 */
package com.draretec.voice.voice.lib.ui.fragment

import com.draretec.voice.baselib.bean.SyUserBean
import kotlin.reflect.KMutableProperty0

internal fun SyUserBeanProperty(fragment: PersonHomeFragment): KMutableProperty0<SyUserBean> {
    return fragment::mSyUserBean
}

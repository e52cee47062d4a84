/*
 * Predicate matching users whose userid equals the captured user's userid.
 */
package com.draretec.video.lib.player

import com.draretec.voice.baselib.bean.SyUserBean

class SameUserFilter(private val user: SyUserBean) : Function1<SyUserBean, Boolean> {
    override fun invoke(it: SyUserBean): Boolean {
        // Only userid is compared, so other fields may differ.
        return it.userid == user.userid
    }
}

/*
 * Predicate that is true when a user's userid equals the captured user's userid.
 */
package com.draretec.android.watch.lib.player

import com.draretec.voice.baselib.bean.SyUserBean

class UserIdMatcher(private val user: SyUserBean) :
    (SyUserBean) -> Boolean {
    override fun invoke(it: SyUserBean) = it.userid == user.userid
}

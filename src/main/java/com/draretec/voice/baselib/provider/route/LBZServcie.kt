/*
 * ARouter provider interface with one method that loads a game from a channel and a URL.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider

interface LBZServcie : IProvider {
    fun loadGame(channel: String,url:String)
}

/*
 * Loads a gift's icon drawable through ImageLoader with the arguments 12 and 9 and emits it once;
 * GameRoomMessageAdapter subscribes on an io thread to fill gift rows.
 */
package com.draretec.video.lib.ui.adapter

import android.graphics.drawable.Drawable

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.util.ImageLoader

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class GiftIconSubscriber(private val gift: GiftBean) : ObservableOnSubscribe<Drawable> {
    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<Drawable>) {
        it.onNext(ImageLoader.getDrawable(gift.icon, 12, 9))
    }

}

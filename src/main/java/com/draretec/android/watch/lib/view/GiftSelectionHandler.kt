/*
 * Callback for a picked gift: a non-null gift is sent to the held user through the consumer's
 * fragment, and null does nothing.
 */
package com.draretec.android.watch.lib.view

import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.SyUserBean

internal class GiftSelectionHandler(private val user: SyUserBean,
                                    private val consumer: RoomMenuConsumer)
    : (GiftBean?) -> Unit {
    override fun invoke(gift: GiftBean?) {
        if (gift != null) {
            consumer.fragment.sendGift(gift, user)
        }
    }
}

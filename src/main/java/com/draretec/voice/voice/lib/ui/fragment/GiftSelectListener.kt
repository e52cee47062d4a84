package com.draretec.voice.voice.lib.ui.fragment

import android.support.v4.view.PagerAdapter
import com.draretec.voice.baselib.bean.GiftBean

/**
 * A gift picked on the page at position: the panel's presenter takes it as the gift to send, and
 * the pages shown beside it drop their own pick.
 */
class GiftSelectListener(
    private val fragment: ChatRoomGiftDetailFragment,
    adapter: PagerAdapter,
    position: Int
) : (GiftBean) -> Unit {

    override fun invoke(gift: GiftBean) {
        val panel = fragment.parentFragment as? ChatRoomGiftFragment ?: return
        panel.presenter.selectGift(gift)
        panel.childFragmentManager.fragments.forEach {
            if (it is ChatRoomGiftDetailFragment && it != fragment) it.setSelectedGift(null)
        }
    }
}

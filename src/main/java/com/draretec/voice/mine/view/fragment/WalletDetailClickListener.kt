/*
 * Shared click listener that routes to the wallet detail screen with type 1; if the route builder
 * returns null, the click does nothing.
 */
package com.draretec.voice.mine.view.fragment

import android.view.View
import com.draretec.voice.baselib.ARouterHelper

object WalletDetailClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        val walletDetailParams = ARouterHelper.build("/mine/WalletDetailActivity")
        walletDetailParams?.withInt("wallet_detail_type", 1)?.navigation()
    }
}

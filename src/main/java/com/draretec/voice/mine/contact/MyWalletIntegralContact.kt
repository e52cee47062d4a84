/*
 * Declares empty View, Model and Presenter contracts for the wallet integral screen.
 */
package com.draretec.voice.mine.contact

import com.draretec.voice.baselib.base.BaseView

/**
 * @Pkg com.draretec.voice.mine.contact
 */
class MyWalletIntegralContact {
    interface View : BaseView{
    }

    interface Model {

    }

    interface Presenter {
    }
}

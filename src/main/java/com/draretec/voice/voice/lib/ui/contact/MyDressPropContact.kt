/*
 * Groups empty model, view and presenter interfaces; the view only inherits BaseView.
 */
package com.draretec.voice.voice.lib.ui.contact

import com.draretec.voice.baselib.base.BaseView

class MyDressPropContact {
    interface Model {
    }

    interface View : BaseView {
    }

    interface Presenter {
    }
}

/*
 * Fetches the film type list once and passes it to the view. On any failure it logs, shows a short
 * toast and closes the activity through the view.
 */
package com.draretec.android.watch.lib.presenter

import com.blankj.utilcode.util.ToastUtils
import com.draretec.android.watch.lib.contact.SelectFilmContact
import com.draretec.android.watch.lib.model.SelectFilmModel
import com.draretec.voice.baselib.base.BasePresenter
import com.draretec.voice.baselib.util.LogUtils

class SelectFilmPresenter : BasePresenter<SelectFilmContact.View>(),
    SelectFilmContact.Presenter {

    val model = SelectFilmModel()

    override fun getFilmType() {
        model.getTypeData()
            .`as`(view!!.bindAutoDispose())
            .subscribe({
                // A null data body shows no types, and the activity stays open.
                it.data?.also { data ->
                    view?.showFilmType(data.list)
                }
            }, {
                LogUtils.e(it.toString())
                ToastUtils.showShort("数据加载错误，请稍后再试")
                view?.finishActivity()
            })
    }
}

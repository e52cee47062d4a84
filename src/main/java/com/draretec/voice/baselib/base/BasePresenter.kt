package com.draretec.voice.baselib.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * MVP 的 Presenter：持有 View，解绑时取消订阅
 */
open class BasePresenter<V : BaseView> {

    @get:JvmName("view")
    var view: V? = null
        private set

    /** The same view, for the presenters that call it as getView(). */
    fun getView(): V? = view
    private val disposables = CompositeDisposable()

    fun attachView(view: V) {
        this.view = view
    }

    open fun detachView() {
        disposables.clear()
        view = null
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}

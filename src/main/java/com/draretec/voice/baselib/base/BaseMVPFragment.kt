package com.draretec.voice.baselib.base

import java.lang.reflect.ParameterizedType

/**
 * MVP Fragment：通过反射创建 Presenter（子类自行 attachView）
 */
abstract class BaseMVPFragment<T : BasePresenter<*>> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    protected val mPresenter: T by lazy {
        ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>).newInstance()
    }

    @get:JvmName("presenter")
    val presenter: T get() = mPresenter

    fun getPresenter(): T = mPresenter

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}

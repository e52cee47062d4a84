package com.draretec.voice.baselib.base

import com.draretec.voice.baselib.dialog.BaseLoadingDialog
import java.lang.reflect.ParameterizedType

/**
 * MVP Fragment：通过反射创建 Presenter（子类自行 attachView）
 */
abstract class BaseMVPFragment<T : BasePresenter<*>> : BaseFragment() {

    @Suppress("UNCHECKED_CAST")
    protected val mPresenter: T by lazy {
        ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>).newInstance()
    }

    val presenter: T @JvmName("presenter") get() = mPresenter

    /** The same presenter, for the pages that call it as getPresenter(). */
    fun getPresenter(): T = mPresenter

    /** 加载中弹窗，按需创建 */
    val baseLoadingDialog: BaseLoadingDialog by lazy { BaseLoadingDialog(mActivity) }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}

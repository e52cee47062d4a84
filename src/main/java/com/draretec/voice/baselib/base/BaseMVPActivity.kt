/*
 * Base activity that builds its presenter by reflection from the subclass's generic type argument.
 * initView creates it, and onDestroy detaches it before the base teardown. bindAutoDispose ties
 * streams to the ON_DESTROY lifecycle event.
 */
package com.draretec.voice.baselib.base

import android.arch.lifecycle.Lifecycle
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.lang.reflect.ParameterizedType

/**
 * @Description MVPActivity,子类都是通过反射的方式去完成Presenter的创建
 */
abstract class BaseMVPActivity<T : BasePresenter<*>>: BaseActivity() {

    protected var mPresenter: T? = null
    protected val presenter: T? @JvmName("presenter") get() = mPresenter

    override fun initView() {
        mPresenter = getPresenter()
    }

    @Suppress("UNCHECKED_CAST")
    private fun getPresenter(): T {
        val nowPresenter: T
        try {
            // This works only when the concrete class directly extends this one, as in
            // LoginActivity : BaseMVPActivity<LoginPresenter>(), which yields LoginPresenter.
            // Otherwise the cast fails and is rethrown as a RuntimeException.
            nowPresenter = (javaClass.genericSuperclass as ParameterizedType)
                .actualTypeArguments[0].let {
                    (it as Class<T>).newInstance()
                }
        } catch (e: Exception){
            throw RuntimeException(e)
        }
        return nowPresenter
    }


    /**
     * 解除Presenter与View的绑定
     */
    override fun onDestroy() {
        mPresenter?.detachView()
        super.onDestroy()
    }


    /**
     * Streams converted with this are disposed when the activity reaches ON_DESTROY.
     */
    override fun <T> bindAutoDispose(): AutoDisposeConverter<T> {
        return AutoDispose.autoDisposable(
            AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        )
    }

}

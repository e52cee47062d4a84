package com.draretec.voice.network.http

import com.blankj.utilcode.util.ToastUtils
import com.draretec.voice.network.exception.ApiException
import com.draretec.voice.network.exception.CustomException
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 请求在 io 线程执行、结果回到主线程；code 不为 0 时以 ApiException 走错误分支
 */
object HttpRequestHelper {

    fun <T> request(observable: Observable<T>, showToast: Boolean = true): Observable<T> {
        return observable
            .subscribeOn(Schedulers.io())
            .map {
                refuse(it)
                it
            }
            .onErrorResumeNext { e: Throwable -> Observable.error(CustomException.handleException(e, showToast)) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                if (showToast && it is ApiException && it.code != CustomException.NETWORK_ERROR && !it.message.isNullOrEmpty()) {
                    ToastUtils.showShort(it.message)
                }
            }
    }

    /** As request, for two answers zipped into a Pair: a refused answer of either goes to the error branch. */
    fun <A, B> wrap(observable: Observable<Pair<A, B>>): Observable<Pair<A, B>> =
        request(observable.map { pair -> pair.toList().forEach { refuse(it) }; pair })

    private fun refuse(answer: Any?) {
        if (answer is HttpResponse<*> && !answer.isSuccess) {
            throw ApiException(answer.code, answer.message)
        }
    }
}

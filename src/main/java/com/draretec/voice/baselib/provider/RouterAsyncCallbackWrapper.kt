/*
 * Wraps a RouterAsyncCallback so that creating it through newInstance fires onStart, and every
 * success or failure is followed by onComplete; with a null callback every call does nothing.
 */
package com.draretec.voice.baselib.provider

class RouterAsyncCallbackWrapper(private val callback: RouterAsyncCallback?) {

    fun onSuccess(result: Map<String, Any>?) {
        callback?.onSuccess(result)
        callback?.onComplete()
    }

    fun onFailed(error: String) {
        callback?.onFailed(error)
        callback?.onComplete()
    }

    companion object {

        fun newInstance(callback: RouterAsyncCallback?): RouterAsyncCallbackWrapper {
            callback?.onStart()
            return RouterAsyncCallbackWrapper(callback)
        }

    }

}

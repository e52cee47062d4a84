package com.draretec.voice.baselib.provider

/**
 * 路由服务的异步回调：开始、成功（结果表）、失败（错误信息）、结束
 */
interface RouterAsyncCallback {
    fun onStart()
    fun onSuccess(result: Map<String, Any>?)
    fun onFailed(error: String)
    fun onComplete()
}

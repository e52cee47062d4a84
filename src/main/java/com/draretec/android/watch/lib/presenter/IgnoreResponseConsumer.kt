/*
 * No-op success Consumer for HttpResponse<ActionResult> streams; accept takes a nullable response
 * and discards it without reading it.
 */
package com.draretec.android.watch.lib.presenter

import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

object IgnoreResponseConsumer : Consumer<HttpResponse<ActionResult>> {
    override fun accept(t: HttpResponse<ActionResult>?) {
        handleResponse(t)
    }

    /**
     * Empty on purpose of the code as written; null or non-null input both lead to no effect.
     */
    private fun handleResponse(resp: HttpResponse<ActionResult>?) {}
}

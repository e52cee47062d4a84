/*
 * Shared success callback that accepts an HttpResponse and does nothing, for subscriptions whose
 * result needs no handling.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.voice.network.result.ActionResult
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

object EmptyResponseConsumer : Consumer<HttpResponse<ActionResult>> {

    fun handleResponse(response: HttpResponse<ActionResult>) {}

    override fun accept(t: HttpResponse<ActionResult>) {
        handleResponse(t)
    }
}

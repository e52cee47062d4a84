package com.draretec.video.lib.ui.presenter

import com.draretec.video.lib.bean.PlayUrlBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class PlayUrlConsumer(
    private val callback: (String) -> Unit
) : Consumer<HttpResponse<PlayUrlBean>> {
    fun handleResponse(response: HttpResponse<PlayUrlBean>) {
        // When data is null the callback is never invoked, so the caller receives no signal at
        // all.
        response.data?.let {
            callback(it.url)
        }
    }

    override fun accept(t: HttpResponse<PlayUrlBean>) {
        handleResponse(t)
    }

}

/*
 * Success callback that takes the playback URL out of an HttpResponse and passes it to the block
 * given at construction.
 */
package com.draretec.video.lib.ui.presenter

import com.draretec.video.lib.bean.PlayUrlBean
import com.draretec.voice.network.result.HttpResponse
import io.reactivex.functions.Consumer

class PlayUrlConsumer(private val block: (url: String) -> Unit) : Consumer<HttpResponse<PlayUrlBean>>{
    override fun accept(it: HttpResponse<PlayUrlBean>) {
        onPlayUrl(it)
    }

    fun onPlayUrl(it: HttpResponse<PlayUrlBean>) {
        // If data is null, the block is not called and the response is dropped.
        it.data?.let {
            block(it.url)
        }
    }
}

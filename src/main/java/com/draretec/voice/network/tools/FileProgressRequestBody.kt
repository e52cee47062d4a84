package com.draretec.voice.network.tools

import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

/**
 * 上传文件的请求体，边写边把进度（百分比）告诉 listener
 */
class FileProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val listener: ProgressListener
) : RequestBody() {

    interface ProgressListener {
        fun onProgress(percent: Int)
    }

    override fun contentType(): MediaType? = MediaType.parse(contentType)

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        Okio.source(file).use { source ->
            var written = 0L
            while (true) {
                val read = source.read(sink.buffer(), SEGMENT_SIZE)
                if (read == -1L) break
                written += read
                sink.flush()
                listener.onProgress((written * 100 / contentLength().coerceAtLeast(1)).toInt())
            }
        }
    }

    private companion object {
        const val SEGMENT_SIZE = 8192L
    }
}

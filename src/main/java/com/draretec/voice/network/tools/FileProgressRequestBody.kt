package com.draretec.voice.network.tools

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio
import java.io.File

/**
 * 上传文件的请求体：边写边报告已写出的字节数
 */
class FileProgressRequestBody(private val file: File, private val mimeType: String?, private val listener: ProgressListener) : RequestBody() {

    interface ProgressListener {
        fun onProgress(written: Long, total: Long)
    }

    override fun contentType(): MediaType? = MediaType.parse(mimeType ?: "application/octet-stream")

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        Okio.source(file).use { source ->
            var written = 0L
            while (true) {
                val read = source.read(sink.buffer(), 8192)
                if (read == -1L) break
                written += read
                sink.flush()
                listener.onProgress(written, contentLength())
            }
        }
    }
}

package com.draretec.voice.baselib.util

import android.os.StrictMode

object PhotoUtils {

    /** Lets file:// uris go to other apps (camera, crop) as on the old API levels. */
    fun disableFileUriExposure() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    }

    object MimeTypeUtils {

        /** The image MIME type from the file's extension; jpeg when unknown. */
        fun getImageMimeType(path: String): String {
            return when (path.substringAfterLast('.', "").lowercase()) {
                "png" -> "image/png"
                "gif" -> "image/gif"
                "webp" -> "image/webp"
                else -> "image/jpeg"
            }
        }
    }
}

package com.draretec.voice.baselib.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide 变换：先居中裁剪（centerCrop），再切圆角；allCorners 为 false 时下方两角保持直角
 */
class RoundedCornerTransform(private val radius: Int, private val allCorners: Boolean = true,
                             private val centerCrop: Boolean = true) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = if (centerCrop) TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) else toTransform
        val rounded = TransformationUtils.roundedCorners(pool, source, radius)
        if (!allCorners) {
            // The bottom band is drawn again from the source, square
            val band = Rect(0, maxOf(0, source.height - radius), source.width, source.height)
            Canvas(rounded).drawBitmap(source, band, band, null)
        }
        return rounded
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornerTransform$radius$allCorners$centerCrop".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is RoundedCornerTransform && other.radius == radius &&
            other.allCorners == allCorners && other.centerCrop == centerCrop

    override fun hashCode(): Int = (javaClass.name.hashCode() * 31 + radius) * 4 + (if (allCorners) 2 else 0) + (if (centerCrop) 1 else 0)
}

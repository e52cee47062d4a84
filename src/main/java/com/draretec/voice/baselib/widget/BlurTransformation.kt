package com.draretec.voice.baselib.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 模糊变换：按半径做两遍盒式模糊
 */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        val r = radius.coerceIn(1, maxOf(1, minOf(w, h) / 2))
        blurPass(pixels, w, h, r, true)
        blurPass(pixels, w, h, r, false)
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /**
     * Each pixel becomes the mean of the window [i - r, i + r] of its line (clipped at the ends);
     * the window's channel sums slide along the line, so a pass costs one add and one remove per pixel.
     */
    private fun blurPass(pixels: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        val line = IntArray(length)
        val sum = IntArray(4)
        fun slide(c: Int, sign: Int) {
            sum[0] += sign * (c ushr 24); sum[1] += sign * ((c shr 16) and 0xff)
            sum[2] += sign * ((c shr 8) and 0xff); sum[3] += sign * (c and 0xff)
        }
        for (l in 0 until lines) {
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * w + i else i * w + l]
            }
            sum.fill(0)
            for (j in 0..minOf(length - 1, r)) {
                slide(line[j], 1)
            }
            for (i in 0 until length) {
                val n = minOf(length - 1, i + r) - maxOf(0, i - r) + 1
                pixels[if (horizontal) l * w + i else i * w + l] =
                    ((sum[0] / n) shl 24) or ((sum[1] / n) shl 16) or ((sum[2] / n) shl 8) or (sum[3] / n)
                if (i - r >= 0) slide(line[i - r], -1)
                if (i + r + 1 < length) slide(line[i + r + 1], 1)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    override fun hashCode(): Int = javaClass.name.hashCode() * 31 + radius
}

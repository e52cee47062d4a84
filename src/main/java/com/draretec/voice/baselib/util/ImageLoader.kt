/*
 * Wraps Glide requests in one stateless object so callers can load remote URLs, local resources,
 * bitmaps or byte arrays into an ImageView, or fetch decoded images synchronously. Every Glide
 * request starts from AppSettings.AppContextHolder.appContext, so loads are tied to that context
 * rather than to an Activity or Fragment. Most display methods follow one pattern: an empty or
 * null source falls back to drawableId; otherwise a placeholder, error drawable and shape or scale
 * transform are attached before into(). Several one-line methods only forward fixed arguments to
 * the longer ones. The get* methods block on submit().get() and return the result instead of
 * targeting a view.
 */
package com.draretec.voice.baselib.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.draretec.voice.baselib.AppSettings
import com.draretec.voice.baselib.R
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.widget.BlurTransformation
import com.draretec.voice.baselib.widget.RoundedCornerTransform
import java.io.ByteArrayOutputStream
import kotlin.jvm.JvmOverloads

/**
 * Glide
 */
object ImageLoader {

    // region 简单加载（默认配置）

    /** 加载普通图片 */
    @JvmOverloads
    fun showIcon(url: String, imageView: ImageView, drawableId: Int = R.drawable.sy_drawable_default_head_photo) {
        // An empty url loads drawableId itself as the image instead of leaving the view blank.
        if (TextUtils.isEmpty(url)) {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(drawableId)
                .into(imageView)
            return
        }
        if (url.endsWith("gif", true)) {
            showGifImg(url, imageView, drawableId)
        } else {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(Uri.parse(url))
                .placeholder(drawableId)
                .error(drawableId)
                .dontAnimate()
                .into(imageView)
        }
    }

    /** 加载图片：url 为空时跳过 */
    fun showRoomTag(url: String, imageView: ImageView, drawableId: Int = R.drawable.base_default_image) {
        // Unlike showIcon, an empty url returns without touching the view, so whatever it already
        // showed stays visible.
        if (TextUtils.isEmpty(url)) {
            return
        }
        // DiskCacheStrategy.RESOURCE caches the resource Glide produces rather than the raw
        // download.
        if (url.endsWith("gif", true)) {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(drawableId)
                .error(drawableId)
                .into(imageView)
        } else {
            // Static images are center-cropped to fill the view, which showIcon does not do.
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(Uri.parse(url))
                .centerCrop()
                .placeholder(drawableId)
                .error(drawableId)
                .dontAnimate()
                .into(imageView)
        }
    }

    /**
     * Only called from showIcon, which has already ruled out an empty url; here an empty or null
     * url does nothing.
     */
    private fun showGifImg(url: String?, imageView: ImageView, drawableId: Int) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(drawableId)
                .error(drawableId)
                .into(imageView)
        }
    }

    /**
     * gifId is a resource id decoded as an animated GIF; if decoding fails, drawableId is shown.
     */
    fun showLocalGifImg(gifId: Int, imageView: ImageView, drawableId: Int) {
        Glide.with(AppSettings.AppContextHolder.appContext)
            .asGif()
            .load(gifId)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(drawableId)
            .error(drawableId)
            .into(imageView)
    }

    fun showLocalImg(imgId: Int, imageView: ImageView, radius: Int = 4, drawableId: Int) {
        // radius 0 selects plain loading, any other value applies RoundedCorners(radius); imgId 0
        // means no resource, so drawableId is loaded as the image. Example: showResImg(0, view, 0,
        // d) loads d with no rounding.
        if (radius == 0) {
            if (imgId == 0) {
                Glide.with(AppSettings.AppContextHolder.appContext)
                    .load(drawableId)
                    .error(drawableId)
                    .into(imageView)
                return
            }
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(imgId)
                .placeholder(drawableId)
                .error(drawableId)
                .into(imageView)
        } else {
            // Built before the imgId check so the fallback drawable and the real resource get the
            // same corner rounding.
            val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
            if (imgId == 0) {
                Glide.with(AppSettings.AppContextHolder.appContext)
                    .load(drawableId)
                    .apply(options)
                    .error(drawableId)
                    .into(imageView)
                return
            }
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(imgId)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        }
    }

    // endregion

    // region 带自定义参数的加载

    /** 加载模糊图片, 默认模糊度为94 */
    fun showBlurImg(url: String = "", imageView: ImageView, blur: Int = 94, drawableId: Int = R.drawable.base_default_image) {
        // No empty-url check here: the url goes to Glide as is, and blur is passed unchanged to
        // BlurTransformation.
        val options = RequestOptions.bitmapTransform(BlurTransformation(blur))
        Glide.with(AppSettings.AppContextHolder.appContext)
            .load(url)
            .placeholder(drawableId)
            .apply(options)
            .error(drawableId)
            .into(imageView)
    }

    /** 获取模糊的 Drawable */
    fun getBlurImg(url: String, blur: Int = 94, drawableId: Int = R.drawable.sy_drawable_default_head_photo): Drawable {
        // Decodes at AppConfig.screenWidth by screenHeight and blocks the calling thread in get()
        // until the drawable is ready or the load fails; Glide rejects blocking get() on the main
        // thread, so call it from a worker.
        val options = RequestOptions.bitmapTransform(BlurTransformation(blur))
        return Glide.with(AppSettings.AppContextHolder.appContext)
            .asDrawable().load(url)
            .placeholder(drawableId)
            .apply(options)
            .submit(AppConfig.screenWidth, AppConfig.screenHeight)
            .get()
    }

    /** 加载圆形头像 */
    fun showCircleImg(url: String?, imageView: ImageView, drawableId: Int = R.drawable.sy_drawable_default_head_photo, playAsGif: Boolean = true) {
        // TextUtils.isEmpty also returns true for null, which is what keeps the url!! below from
        // throwing.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        val options = RequestOptions.circleCropTransform()
        if (url!!.lowercase().startsWith("http")) {
            val builder = Glide.with(AppSettings.AppContextHolder.appContext)
                .load(Uri.parse(url))
                .placeholder(drawableId)

            // playAsGif false calls dontAnimate, so an animated source shows as a still image.
            if (!playAsGif) {
                builder.dontAnimate()
            }

            builder.error(drawableId)
                .apply(options)
                .into(imageView)
        } else {
            val builder = Glide.with(AppSettings.AppContextHolder.appContext)
                .load(url)
                .placeholder(drawableId)

            if (!playAsGif) {
                builder.dontAnimate()
            }

            builder.apply(options)
                .error(drawableId)
                .into(imageView)
        }
    }

    /** 加载圆角图片 */
    fun showRoundedCornerImg(uri: Uri?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image) {
        val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
        // A null uri loads drawableId through the same RoundedCorners(radius), so the fallback is
        // rounded too.
        if (uri == null) {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        } else {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(uri)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        }
    }

    fun showRoundedCornerImg(bitmap: Bitmap?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image, compress: Boolean = true) {
        // A null bitmap skips Glide and sets drawableId directly.
        if (bitmap == null) {
            imageView.setImageResource(drawableId)
            return
        }
        val options = RequestOptions.bitmapTransform(RoundedCorners(radius))
        // compress true re-encodes the bitmap as PNG, which is lossless so the quality 100 has no
        // effect, and loads the bytes; compress false passes the Bitmap object itself as the
        // model.
        if (compress) {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val bytes = stream.toByteArray()
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(bytes)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        } else {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(bitmap)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        }
    }

    fun showRoundedCornerImg(url: String?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image, needCenterCrop: Boolean = false) {
        val roundedCorners = RoundedCorners(radius)
        // needCenterCrop picks RoundedCornerTransform(radius) instead of Glide's RoundedCorners;
        // the empty-url branch applies the same options to drawableId.
        val options = RequestOptions.bitmapTransform(if (needCenterCrop) {
            RoundedCornerTransform(radius)
        } else {
            roundedCorners
        })
        if (TextUtils.isEmpty(url)) {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(drawableId)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        } else {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(url)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        }
    }

    /** 圆角封面：默认只圆上方两角，allCorners 时四角都圆；centerCrop 时先居中裁剪 */
    fun showRoundedTagImg(url: String?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image,
                          allCorners: Boolean = false, centerCrop: Boolean = false) {
        // The model is either the Int drawableId or the url String, so one request chain covers
        // both cases; radius, allCorners and centerCrop are forwarded unchanged to
        // RoundedCornerTransform.
        Glide.with(AppSettings.AppContextHolder.appContext)
            .load(if (TextUtils.isEmpty(url)) drawableId else url)
            .placeholder(drawableId)
            .apply(RequestOptions.bitmapTransform(RoundedCornerTransform(radius, allCorners, centerCrop)))
            .error(drawableId)
            .into(imageView)
    }

    /** 加载图片，用默认占位图 */
    fun showImgDefault(url: String?, imageView: ImageView) = showImg(url, imageView)

    /** 加载本地资源图片 */
    fun showResImg(resId: Int, imageView: ImageView, drawableId: Int) = showLocalImg(resId, imageView, 0, drawableId)

    /** 加载本地资源图片（圆角） */
    fun showRoundedResImg(resId: Int, imageView: ImageView, radius: Int, drawableId: Int) = showLocalImg(resId, imageView, radius, drawableId)

    /** 加载图片：url 为空时跳过 */
    fun showImgOrSkip(url: String, imageView: ImageView, drawableId: Int = R.drawable.base_default_image) = showRoomTag(url, imageView, drawableId)

    fun showRoundedCornerCenterCropImg(url: String?, imageView: ImageView, radius: Int = 4, drawableId: Int = R.drawable.base_default_image) {
        val roundedCorners = RoundedCorners(radius)
        val options = RequestOptions.bitmapTransform(RoundedCornerTransform(radius))
        // Same flow as the String overload of showRoundedCornerImg with needCenterCrop true: an
        // empty url loads drawableId through RoundedCornerTransform(radius), otherwise the url is
        // loaded.
        if (TextUtils.isEmpty(url)) {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(drawableId)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        } else {
            Glide.with(AppSettings.AppContextHolder.appContext)
                .load(url)
                .placeholder(drawableId)
                .apply(options)
                .error(drawableId)
                .into(imageView)
        }
    }

    /** 加载普通图片，支持缩放关系 */
    @JvmOverloads
    fun showImg(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, skipCache: Boolean = false, placeholder: Boolean = true, scaleType: ImageView.ScaleType) {
        // scaleType has no default value, so every caller must pass it; an empty url sets
        // drawableId without starting a request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        // Only CENTER_CROP and FIT_CENTER map to explicit Glide transforms; any other type, such
        // as FIT_XY, takes the else branch and loads without one.
        when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> {
                // skipMemoryCache bypasses only the memory cache; disk caching still applies.
                val request = Glide.with(AppSettings.AppContextHolder.appContext)
                    .load(url)
                    .centerCrop()
                    .skipMemoryCache(skipCache)
                    .dontAnimate()
                    .error(drawableId)
                // The error drawable is set in every branch, while the placeholder depends on the
                // placeholder flag.
                request.placeholderEnable(placeholder, drawableId).into(imageView)
            }
            ImageView.ScaleType.FIT_CENTER -> {
                val request = Glide.with(AppSettings.AppContextHolder.appContext)
                    .load(url)
                    .fitCenter()
                    .skipMemoryCache(skipCache)
                    .dontAnimate()
                    .error(drawableId)
                request.placeholderEnable(placeholder, drawableId).into(imageView)
            }
            else -> {
                val request = Glide.with(AppSettings.AppContextHolder.appContext)
                    .load(url)
                    .skipMemoryCache(skipCache)
                    .dontAnimate()
                    .error(drawableId)
                request.placeholderEnable(placeholder, drawableId).into(imageView)
            }
        }
    }

    /** 加载图片，可选 centerCrop、占位图与 gif 动画 */
    @JvmOverloads
    fun showImg(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, skipCache: Boolean = false, placeholder: Boolean = true, needCenterCrop: Boolean = false, playAsGif: Boolean = false) {
        // showImgDefault resolves to this overload because the other one requires scaleType;
        // needCenterCrop adds centerCrop, and playAsGif false disables animated decoding through
        // dontAnimate.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        if (needCenterCrop) {
            val builder = Glide.with(AppSettings.AppContextHolder.appContext)
                .load(url)
                .centerCrop()
                .skipMemoryCache(skipCache)

            if (!playAsGif) {
                builder.dontAnimate()
            }

            val request = builder.error(drawableId)
            request.placeholderEnable(placeholder, drawableId).into(imageView)
        } else {
            val builder = Glide.with(AppSettings.AppContextHolder.appContext)
                .load(url)
                .skipMemoryCache(skipCache)

            if (!playAsGif) {
                builder.dontAnimate()
            }

            val request = builder.error(drawableId)
            request.placeholderEnable(placeholder, drawableId).into(imageView)
        }
    }

    /** 加载图片：isBlur 时模糊，fitCenter 时等比居中；url 为空时显示默认图 */
    fun showImgWithOptions(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, isBlur: Boolean = false, fitCenter: Boolean = false) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableId)
            return
        }
        // Declared var because each optional step returns a builder that is reassigned before
        // into().
        var request = Glide.with(AppSettings.AppContextHolder.appContext)
            .load(url)
            .placeholder(drawableId)
            .error(drawableId)
        if (isBlur) {
            // Blur strength is fixed at 94 here, unlike showBlurImg.
            request = request.apply(RequestOptions.bitmapTransform(BlurTransformation(94)))
        }
        if (fitCenter) {
            request = request.fitCenter()
        }
        request.into(imageView)
    }

    /** placeholder 为 true 时设置占位图 */
    private fun RequestBuilder<Drawable>.placeholderEnable(placeholder: Boolean, drawableId: Int): RequestBuilder<Drawable> {
        // Returns the receiver unchanged when placeholder is false, so nothing is shown while the
        // load runs.
        var builder = this
        if (placeholder) {
            val request = this.placeholder(drawableId)
            builder = request
        }
        return builder
    }


    /**
     * 加载图片，带监听事件
     */
    fun showImgWithListener(url: String?, imageView: ImageView, drawableId: Int = R.drawable.base_default_image, listener: RequestListener<Drawable>) {
        // override(200, 200) decodes at 200 by 200 pixels whatever the view's size; no placeholder
        // is set, and the listener hears of success or failure before the view is updated.
        Glide.with(AppSettings.AppContextHolder.appContext)
            .load(url)
            .dontAnimate()
            .override(200, 200)
            .error(drawableId)
            .listener(listener)
            .into(imageView)
    }

    // endregion

    // region UI外加载图片

    fun getBitmap(url: String, width: Int = 500, height: Int = 400, placeholder: Int = R.drawable.base_default_image, skipCache: Boolean = false): Bitmap {
        // centerCrop to width by height, 500 by 400 by default; PREFER_RGB_565 asks for 2 bytes
        // per pixel instead of 4 with no alpha, though Glide may still use ARGB_8888. Blocks in
        // get() like getBlurImg.
        return Glide.with(AppSettings.AppContextHolder.appContext)
            .asBitmap()
            .placeholder(placeholder)
            .centerCrop()
            .load(url)
            .skipMemoryCache(skipCache)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(width, height)
            .get()
    }

    /**
     * Circle-cropped inside the requested width by height box and returned after a blocking get().
     */
    fun getCircleBitmap(url: String, width: Int = 500, height: Int = 400): Bitmap {
        val options = RequestOptions.circleCropTransform()
        return Glide.with(AppSettings.AppContextHolder.appContext)
                .asBitmap()
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .apply(options)
                .submit(width, height)
                .get()
    }

    fun getDrawable(url: String?, width: Int = 500, height: Int = 400): Drawable {
        // No transform or placeholder; blocks until Glide delivers the drawable or get() throws.
        return Glide.with(AppSettings.AppContextHolder.appContext)
            .asDrawable()
            .load(url)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(width, height)
            .get()
    }

    fun getBitmapBytes(url: String, width: Int = 250, height: Int = 200): ByteArray {
        // The size comes from override, since submit() is called without dimensions here; defaults
        // are 250 by 200, and the bytes are whatever Glide produces for a ByteArray target.
        return Glide.with(AppSettings.AppContextHolder.appContext)
                .`as`(ByteArray::class.java)
                .load(url)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(width, height)
                .submit()
                .get()
    }

    fun getBitmapSmallBytes(url: String): ByteArray {
        // Same as getBitmapBytes, but with a fixed 500 by 400 override and no decode format
        // preference.
        return Glide.with(AppSettings.AppContextHolder.appContext)
            .`as`(ByteArray::class.java)
            .load(url)
            .override(500, 400)
            .submit()
            .get()
    }

    // endregion
}

package com.draretec.voice.common.util

import android.app.Activity
import android.support.v4.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

/**
 * 图片与视频预览（PictureSelector）
 */
object ImagePickerHelper {

    /** An image at url (a remote or local path) with its MIME type, for the previewer. */
    fun createMedia(url: String, mimeType: String): LocalMedia {
        return LocalMedia(url, 0, PictureMimeType.ofImage(), mimeType)
    }

    /** Full-screen preview of the images, opened at position. */
    fun previewImages(position: Int, medias: List<LocalMedia>, fragment: Fragment) {
        PictureSelector.create(fragment).externalPicturePreview(position, medias)
    }

    /** Plays the video full screen; the player shows no cover. */
    fun previewVideo(activity: Activity, videoUrl: String, coverUrl: String) {
        PictureSelector.create(activity).externalPictureVideo(videoUrl)
    }

    /**
     * Takes a photo (camera) or picks one from the gallery; the result comes to the fragment's
     * onActivityResult with request code 188, read by PictureSelector.obtainMultipleResult.
     */
    fun select(camera: Boolean, fragment: Fragment, chooseMode: Int) {
        val selector = PictureSelector.create(fragment)
        (if (camera) selector.openCamera(chooseMode) else selector.openGallery(chooseMode)).forResult(188)
    }

    /**
     * Picks one image from the gallery (gallery true) or the camera (false) for an activity; the
     * result comes to its onActivityResult with requestCode. The system picker returns the image
     * as chosen: the crop size and count asked for are not applied.
     */
    fun openImagePicker(gallery: Boolean, activity: Activity, maxSelectNum: Int, enableCrop: Boolean,
                        cropWidth: Int, cropHeight: Int, requestCode: Int) {
        val selector = PictureSelector.create(activity)
        val chooseMode = PictureMimeType.ofImage()
        (if (gallery) selector.openGallery(chooseMode) else selector.openCamera(chooseMode)).forResult(requestCode)
    }

    /** openImagePicker with a crop aspect ratio; fromCode is the request code. */
    fun pickImage(gallery: Boolean, activity: Activity, maxSelectNum: Int, enableCrop: Boolean, aspectRatioX: Int,
                  aspectRatioY: Int, cropWidth: Int, cropHeight: Int, fromCode: Int) =
        openImagePicker(gallery, activity, maxSelectNum, enableCrop, cropWidth, cropHeight, fromCode)
}

package com.draretec.voice.baselib.bean

import android.os.Parcel
import android.os.Parcelable
import com.draretec.voice.baselib.util.GsonUtils

/**
 * 一条动态。userinfo 为发布者；voice_dur 为语音秒数；streamer_roomid 不为 0 时发布者正在直播。
 * Parcelable 以 JSON 写入
 */
class SyMomentBean(
    var momentsid: Int = 0,
    var userinfo: SyUserBean? = null,
    var content: String? = null,
    var pics: List<String>? = null,
    var video: String? = null,
    var video_cover: String? = null,
    var voice: String? = null,
    var voice_dur: Int = 0,
    var position: String? = null,
    var create_time: String? = null,
    var like: Boolean = false,
    var like_quantity: Int = 0,
    var comment_quantity: Int = 0,
    var streamer_roomid: Int = 0
) : Parcelable {

    val currentUser: SyUserBean? get() = userinfo

    val userid: Int get() = userinfo?.userid ?: 0

    /** The follow state lives on the author, so the row and the follow check read one value. */
    var is_concern: Boolean
        get() = userinfo?.isConcern ?: false
        set(value) {
            userinfo?.isConcern = value
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GsonUtils.bean2Json(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SyMomentBean> {
        override fun createFromParcel(source: Parcel): SyMomentBean =
            GsonUtils.json2Bean(source.readString() ?: "", SyMomentBean::class.java) ?: SyMomentBean()

        override fun newArray(size: Int): Array<SyMomentBean?> = arrayOfNulls(size)
    }
}

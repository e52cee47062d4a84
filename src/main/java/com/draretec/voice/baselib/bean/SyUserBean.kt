package com.draretec.voice.baselib.bean

import android.os.Parcel
import android.os.Parcelable
import com.draretec.voice.baselib.util.GsonUtils

/**
 * Display name used together with USERID_VISITOR for visitors.
 */
const val USERNAME_VISITOR = "游客"
/** 游客的默认ID */
const val USERID_VISITOR = 1000000000

/**
 * 用户信息；Parcelable 以 JSON 写入
 */
data class SyUserBean(
    var userid: Int = 0,
    var username: String = "",
    var avatar_imgurl: String? = null,
    var avatarbox: String? = null,
    var em_username: String? = null,
    var gender: Int = 0,
    var age: Int = 0,
    var birthday: String? = null,
    var signature: String? = null,
    var level: Int = 0,
    var level_point: Int = 0,
    var is_streamer: Int = 0,
    var streamer_level: Int = 0,
    var streamer_level_point: Int = 0,
    var streamer_roomid: Int = 0,
    var streamer_roomname: String? = null,
    var privilege: Int = 0,
    var vehicle: Int = 0,
    var bestid: Int = 0,
    var online_status: Int = 0,
    var isConcern: Boolean = false,
    var isfriend: Int = 0,
    var concern_time: String? = null,
    var voice_url: String? = null,
    var voice_duration: Int = 0,
    var video_url: String? = null,
    var video_imgurl: String? = null,
    var fansLoveName: String? = null,
    var fansLoveLevel: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(GsonUtils.bean2Json(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SyUserBean> {
        override fun createFromParcel(source: Parcel): SyUserBean =
            GsonUtils.json2Bean(source.readString() ?: "", SyUserBean::class.java) ?: SyUserBean()

        override fun newArray(size: Int): Array<SyUserBean?> = arrayOfNulls(size)
    }
}

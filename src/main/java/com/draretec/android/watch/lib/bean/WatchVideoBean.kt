package com.draretec.android.watch.lib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 专辑中的一集：pid 为专辑 id，vid 为视频 id；isSelect 为选集时是否选中（本地状态）
 */
class WatchVideoBean(
    val id: Int = 0,
    val vname: String = "",
    val albumName: String = "",
    val picUrl_4_3: String = "",
    val picUrl_16_9: String = "",
    val duration: Long = 0,
    val episode: Int = 0,
    val subTitle: String = "",
    val upload_user: String = "",
    val pid: Int = 0,
    val play_url: String = "",
    val vid: Int = 0,
    val category: String = "",
    val area: String = "",
    val releaseYear: String = ""
) : Parcelable {

    var isSelect = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(vname)
        dest.writeString(albumName)
        dest.writeString(picUrl_4_3)
        dest.writeString(picUrl_16_9)
        dest.writeLong(duration)
        dest.writeInt(episode)
        dest.writeString(subTitle)
        dest.writeString(upload_user)
        dest.writeInt(pid)
        dest.writeString(play_url)
        dest.writeInt(vid)
        dest.writeString(category)
        dest.writeString(area)
        dest.writeString(releaseYear)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WatchVideoBean> {
        override fun createFromParcel(source: Parcel): WatchVideoBean = WatchVideoBean(
            source.readInt(), source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
            source.readString() ?: "", source.readLong(), source.readInt(), source.readString() ?: "",
            source.readString() ?: "", source.readInt(), source.readString() ?: "", source.readInt(),
            source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int): Array<WatchVideoBean?> = arrayOfNulls(size)
    }
}

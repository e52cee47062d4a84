package com.draretec.voice.voice.lib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 二级房间类型
 */
class RoomTypeResult(
    val cid: Int = 0,
    val name: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cid)
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoomTypeResult> {
        override fun createFromParcel(source: Parcel): RoomTypeResult = RoomTypeResult(source.readInt(), source.readString() ?: "")

        override fun newArray(size: Int): Array<RoomTypeResult?> = arrayOfNulls(size)
    }
}

package com.draretec.voice.mine.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 提现账户：实名、身份证号、银行卡号、支付宝账号（后三项为加密后的文本）
 */
class BankBindInfo(
    val realname: String = "",
    val idcard_no: String = "",
    val bankno: String = "",
    val alipay: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(realname)
        dest.writeString(idcard_no)
        dest.writeString(bankno)
        dest.writeString(alipay)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BankBindInfo> {
        override fun createFromParcel(source: Parcel): BankBindInfo =
            BankBindInfo(source.readString() ?: "", source.readString() ?: "", source.readString() ?: "", source.readString() ?: "")

        override fun newArray(size: Int): Array<BankBindInfo?> = arrayOfNulls(size)
    }
}

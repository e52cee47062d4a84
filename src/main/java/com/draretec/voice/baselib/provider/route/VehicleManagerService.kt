/*
 * ARouter provider contract for vehicle animations: showVehicleView plays a vehicle id for a user
 * on a caller-supplied SVGAImageView.
 */
package com.draretec.voice.baselib.provider.route

import com.alibaba.android.arouter.facade.template.IProvider
import com.opensource.svgaplayer.SVGAImageView
import com.draretec.voice.baselib.bean.SyUserBean

/**
 * 座驾动画管理
 *
 */
interface VehicleManagerService : IProvider {

    fun showVehicleView(vehicleId: Int, user: SyUserBean, view: SVGAImageView)
    fun stopPropViewAnimtion()
    fun resetCurrent()
    fun destroy()
}

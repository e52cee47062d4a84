/*
 * Exposes the "me" section's server calls as a singleton built on BaseApi with MineService, and
 * most methods hand their arguments straight to the inherited apiService and return its
 * Observable. The two moment methods are different: they first assemble multipart form fields and
 * then call the service. createMoment attaches local picture, video or audio files as file parts.
 * createMomentWithUrl sends references that are already strings as plain text fields. The object
 * keeps no state of its own beyond apiService, so the calls can be made in any order.
 */
package com.draretec.voice.voice.lib.gift.impl

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.draretec.voice.baselib.bean.GiftListResult
import com.draretec.voice.baselib.bean.IntegralMenuListBean
import com.draretec.voice.baselib.bean.RoomBean
import com.draretec.voice.mine.bean.CommentListBean
import com.draretec.voice.mine.bean.MomentLikeListBean
import com.draretec.voice.mine.bean.MomentMsgListBean
import com.draretec.voice.network.base.BaseApi
import com.draretec.voice.network.tools.FileProgressRequestBody
import com.draretec.voice.network.tools.FileProgressRequestBody.ProgressListener
import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.voice.lib.service2.MineService
import io.reactivex.Observable
import java.io.File
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * us me 接口
 */
object MineApi :BaseApi<MineService>(clazz = MineService::class.java) {

    /**
     * Paging values are passed through as given, with no check for zero or negative pages, and the
     * same holds for the other three bill lists.
     */
    fun getCoinInComeList(pageNum: Int,pageSize: Int) = apiService.getCoinInComeList(pageNum, pageSize)
    fun getCoinOutComeList(pageNum: Int,pageSize: Int) = apiService.getCoinOutComeList(pageNum, pageSize)
    fun getShineInComeList(pageNum: Int,pageSize: Int) = apiService.getShineInComeList(pageNum, pageSize)
    fun getShineOutComeList(pageNum: Int,pageSize: Int) = apiService.getShineOutComeList(pageNum, pageSize)
    fun getMyWallet() = apiService.getMyWallet()
    fun getMyShine() = apiService.getMyShine()
    fun getPropList(categoryId:Int) = apiService.getPropList(categoryId)
    /**
     * Buying for oneself sends the item, price and duration; doGivePropBuy sends the same fields
     * plus rcvuserid, the user who receives the item.
     */
    fun doPropBuy(propid:Int, price:Int, duration:Int) = apiService.doPropBuy(propid,price,duration)
    fun doGivePropBuy(propid: Int,price: Int,duration: Int,rcvuserid:Int) = apiService.doGivePropBuy(propid,price,duration,rcvuserid)
    fun getMyProp(categoryId:Int) = apiService.getMyProp(categoryId)

    /**
     * Each setter equips a prop by propid, and the matching Cancel call takes no argument because
     * it clears that slot.
     */
    fun setUserPropAvatarBox(propid: Int)       = apiService.setUserPropAvatarBox(propid)
    fun setUserPropCardBox(propid: Int)         = apiService.setUserPropCardBox(propid)
    fun setUserPropVehicle(propid: Int)         = apiService.setUserPropVehicle(propid)
    fun setUserPropAvatarBoxCancel()            = apiService.setUserPropAvatarBoxCancel()
    fun setUserPropCardBoxCancel()              = apiService.setUserPropCardBoxCancel()
    fun setUserPropVehicleCancel()              = apiService.setUserPropVehicleCancel()

    fun getPrivileges()                         = apiService.getPrivileges()
    fun getLevels()                             = apiService.getLevels()
    fun getAnchorLevel()                        = apiService.getAnchorLevel()

    // 任务，签到部分接口
    fun getDailyTasks()                                         = apiService.getDailyTasks()
    fun getNewUserTasks()                                       = apiService.getNewUserTasks()
    /**
     * The gift and anchor fields default to 0, so a task report that has nothing to do with a gift
     * passes only taskType, but the zeros are still sent.
     */
    fun reportTask(taskType:Int, giftId:Int=0, giftNum:Int=0, anchorID:Int=0)   = apiService.reportTask(taskType,giftId,giftNum,anchorID)
    fun getNewUserReward(taskId:Int)                                                            = apiService.getNewUserReward(taskId)
    fun getReward(taskId:Int)                                                                   = apiService.getReward(taskId)

    /**
     * 设置朋友圈
     */
    fun createMoment(
        action: String,          //【必填】操作：add(添加)，del(删除)
        momentId: String = "",   //操作动态ID
        content: String = "",    //动态文字内容
        position: String = "",    //地址名
        uploadFiles: List<LocalMedia> = listOf(), //【action=add】配置上传文件，动态图片或视频
        cover: String? = "", // 视频文件封面
        movieContent: String = "", //影视会客厅内容
        movieCover: String = "",//	影视会客厅封面
        movieRoomId: String = "", //影视会客厅房间id
        uploadProgressListener: ProgressListener? = null
    ): Observable<HttpResponse<String>> {
        // Text fields keyed by form field name. Because this is a HashMap, writing a key a second
        // time replaces the earlier value.
        val map: MutableMap<String, RequestBody> = HashMap()
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), action)
        map["action"] = body
        // File parts are kept apart from the text map because the service takes them as a separate
        // array argument.
        val files = arrayListOf<MultipartBody.Part>()

        // Only "add" and "del" add further fields; any other action sends the action field alone
        // and no files.
        if(action == "add"){
            // On add, content is sent even when empty, while position and the movie fields below
            // are added only when they are non-empty.
            var body = RequestBody.create(MediaType.parse("multipart/form-data"), content)
            map["content"] = body

            if(position.isNotEmpty()){
                body = RequestBody.create(MediaType.parse("multipart/form-data"), position)
                map["position"] = body
            }

            if(movieContent.isNotEmpty()){
                body = RequestBody.create(MediaType.parse("multipart/form-data"), movieContent)
                map["movie_content"] = body
            }

            if(movieCover.isNotEmpty()){
                body = RequestBody.create(MediaType.parse("multipart/form-data"), movieCover)
                map["movie_cover"] = body
            }
            if(movieRoomId.isNotEmpty()){
                body = RequestBody.create(MediaType.parse("multipart/form-data"), movieRoomId)
                map["movie_room_id"] = body
            }

            // The index counts every item, including video and audio, so picture names can skip
            // numbers; for example, [video, image] yields the parts "video" and "pic2".
            uploadFiles.forEachIndexed { index, media ->
                val file = File(media.compressPath)
                // A video is streamed through FileProgressRequestBody only when a listener is
                // given. A video without a listener falls to the else branch and is sent as a
                // plain body without progress reporting.
                if (PictureMimeType.eqVideo(media.mimeType) && uploadProgressListener != null) {
                    val requestBody = FileProgressRequestBody(file, media.mimeType, uploadProgressListener)
                    files.add(
                        MultipartBody.Part.createFormData(
                            if (PictureMimeType.eqVideo(media.mimeType)) "video" else "pic${index + 1}",
                            media.compressPath,
                            requestBody
                        )
                    )
                    // The cover is attached as "video_cover" only in the progress branch and once
                    // for each such video. A video sent without a listener therefore gets no cover
                    // part.
                    if (!cover.isNullOrEmpty()) {
                        val imageFile = File(cover)
                        val coverBody =
                            RequestBody.create(MediaType.parse(PictureMimeType.getImageMimeType(imageFile.absolutePath)), imageFile)
                        val part = MultipartBody.Part.createFormData("video_cover", cover, coverBody)
                        files.add(part)
                    }
                } else {
                    // The part's content type comes from the media's own mimeType, and the file is
                    // read from compressPath, not from the original path.
                    val imageBody = RequestBody.create(
                        MediaType.parse(media.mimeType), file
                    )
                    files.add(
                        MultipartBody.Part.createFormData(
                            if (PictureMimeType.eqVideo(media.mimeType)) "video" else if(PictureMimeType.eqAudio(media.mimeType)) "voice" else  "pic${index + 1}",
                            media.compressPath,
                            imageBody
                        )
                    )
                    //如果是音频
                    if (PictureMimeType.eqAudio(media.mimeType)){
                        // Integer division drops the fraction, so a duration of 2500 becomes "2".
                        // If several audio items are sent, only the last one's voice_dur stays in
                        // the map.
                        val seconds = (media.duration / 1000).toString()
                        val durBody = RequestBody.create(MediaType.parse("multipart/form-data"), seconds)
                        map["voice_dur"] = durBody
                    }
                }
            }
        }else if(action == "del"){
            // Delete sends only momentid; content, files and the movie fields are ignored.
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), momentId)
            map["momentid"] = body
        }

        // The text map and the collected file parts go to the service together in a single call.
        return apiService.createMoment(map, files.toTypedArray())
    }

    /**
     * Takes the same action, momentId, content and position fields as createMoment, but images
     * arrive as strings, so no file parts, video, cover or audio fields are produced.
     */
    fun createMomentWithUrl(
        action: String,          //【必填】操作：add(添加)，del(删除)
        momentId: String = "",   //操作动态ID
        content: String = "",    //动态文字内容
        position: String = "",    //地址名
        uploadFileUrls: List<String> = listOf()
    ):Observable<HttpResponse<String>>{
        val map: MutableMap<String, RequestBody> = HashMap()
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), action)
        map["action"] = body

        if(action == "add"){
            var body = RequestBody.create(MediaType.parse("multipart/form-data"), content)
            map["content"] = body

            if(position.isNotEmpty()){
                body = RequestBody.create(MediaType.parse("multipart/form-data"), position)
                map["position"] = body
            }

            // Each string becomes a text field named by its position; for example, two URLs become
            // pic1 and pic2.
            uploadFileUrls.forEachIndexed { index, uri ->
                val key = "pic${index + 1}"
                val uriBody = RequestBody.create(MediaType.parse("multipart/form-data"), uri)
                map[key] = uriBody
            }
        }else if(action == "del"){
            // As in createMoment, delete carries only the moment ID.
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), momentId)
            map["momentid"] = body
        }

        return apiService.createMomentWithUrl(map)
    }

    /**
     * 设置朋友圈消息已读
     */
    fun momentCommentStateModify(type: String,momentid: Int): Observable<HttpResponse<Any>>{
        // Passes type and momentid through unchanged.
        return apiService.momentCommentStateModify(type,momentid)
    }

    /**
     * By default this asks for the first page of 10 with messagetype 0.
     */
    fun getMomentMsgList(pageNum: Int = 1, pageSize: Int = 10,messagetype: Int = 0): Observable<HttpResponse<MomentMsgListBean>>{
        return apiService.getMomentMsgList(pageNum, pageSize,messagetype)
    }

    /**
     * Uses the same paging defaults and messagetype convention as getMomentMsgList.
     */
    fun getCommentList(pageNum: Int = 1, pageSize: Int = 10,messagetype: Int = 0):
            Observable<HttpResponse<CommentListBean>> = apiService.getCommentList(pageNum, pageSize,messagetype)

    /**
     * momentId is required; only the paging values have defaults.
     */
    fun getMomentLikeList(momentId: Int, pageNum: Int = 1, pageSize: Int = 10):
            Observable<HttpResponse<MomentLikeListBean>> = apiService.getMomentLikeList(momentId, pageNum, pageSize)


    /**
     * 获取积分列表
     */
    fun getIntegralMenu(): Observable<HttpResponse<IntegralMenuListBean>> = apiService.getIntegralMenu()

    /**
     * 购买积分
     */
    fun buyIntegral(id: Int): Observable<HttpResponse<Any>> = apiService.buyIntegral(id)

    /**
     * 我的礼物背包
     */
    fun getGiftPackage(): Observable<HttpResponse<GiftListResult>> = apiService.getGiftPackage()

    /**
     * 我的房间信息
     */
    fun getRoomInfo(rid: String): Observable<HttpResponse<RoomBean>> = apiService.getRoomInfo(rid)

    /**
     * 个人中心 靓号信息获取
     */
    fun getGoodids() = apiService.getGoodids()

    /**
     * 使用靓号
     */
    fun useGoodid(bestid: String) = apiService.useGoodid(bestid)

    /**
     * 取消靓号
     */
    fun cancelGoodid() = apiService.cancelGoodid()

    /**
     * 蜜蜂币兑换金币
     */
    fun transHoneyToCoin(amount: Int) = apiService.transHoneyToCoin(amount)

    /**
     * 获取蜜蜂币兑换流水列表
     */
    fun getHoneyTransOrWithdrawBill(pageNum: Int,pageSize: Int = 10) = apiService.getHoneyTransOrWithdrawBill(pageNum, pageSize)

    /**
     * 余额转换兑换比例获取
     */
    fun getHoneyCoinTransRate() = apiService.getHoneyCoinTransRate()

    /**
     * 获取主播可转蜜蜂币余额
     */
    fun getHoneyAvailable() = apiService.getHoneyAvailable()

    /**
     * 获取蜜蜂币兑换流水详情
     */
    fun getHoneyBillDetail(salesId: String) = apiService.getHoneyBillDetail(salesId)

}

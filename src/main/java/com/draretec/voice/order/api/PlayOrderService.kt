package com.draretec.voice.order.api

import com.draretec.voice.network.result.HttpResponse
import com.draretec.voice.order.bean.OrderDealListResult
import com.draretec.voice.order.bean.OrderListBean
import com.draretec.voice.order.bean.OrderPlaceBean
import com.draretec.voice.order.bean.OrderSkillListBean
import com.draretec.voice.order.bean.OrderTitleTypeBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 陪玩：分类、接单者、下单、我的订单，以及技能的查看、暂停/恢复、删除、发布
 */
interface PlayOrderService {

    /** The list page's tabs: 推荐 (id 0, every category) and the categories. */
    @GET("/room/play/tab")
    fun getTab(): Observable<HttpResponse<MutableList<OrderTitleTypeBean>>>

    /** The categories a skill can be published in. */
    @GET("/room/play/type")
    fun getType(): Observable<HttpResponse<MutableList<OrderTitleTypeBean>>>

    /** Users taking orders in a category (0: any), one page. */
    @GET("/room/play/list")
    fun getOrderList(@Query("category") category: Int, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<HttpResponse<MutableList<OrderListBean>>>

    @GET("/room/play/placeorder")
    fun placeOrder(@Query("count") count: String, @Query("uid") uid: String, @Query("skillid") skillId: String): Observable<HttpResponse<OrderPlaceBean>>

    /** status: comma-separated statuses, none for all; role 0 the orders placed, 1 the orders received. */
    @GET("/room/play/orderlist")
    fun fetchOrderList(@Query("status") status: String?, @Query("role") role: String, @Query("page") page: String): Observable<HttpResponse<OrderDealListResult>>

    @GET("/room/play/skill")
    fun getPersonSkill(@Query("uid") uid: String): Observable<HttpResponse<OrderSkillListBean>>

    @GET("/room/play/skill/delete")
    fun deleteOrder(@Query("skillid") skillId: Int): Observable<HttpResponse<Any>>

    @GET("/room/play/skill/status")
    fun changeOrder(@Query("skillid") skillId: Int, @Query("status") status: Int): Observable<HttpResponse<Any>>

    @GET("/room/play/skill/add")
    fun sendOrder(@Query("category") category: Int, @Query("illustration") illustration: String, @Query("price") price: Int,
                  @Query("skillimg") skillImg: String, @Query("position") position: String): Observable<HttpResponse<Any>>
}

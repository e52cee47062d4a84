package com.draretec.voice.server

/**
 * Part of the stand-in server (a stand-in for the app's backend, which can't be had here; see StubServer):
 * the web page bridge's calls (jsbridge/JsBridgeApiService: special-event coins, invitations) and
 * the play-order status change (network/service/OrderApiService).
 */
object RoutesBaseServices {

    fun install(server: StubServer) {
        val state = { server.state }

        server.route("/sales/spcevent/getcoin") { call ->
            val me = state().login(call)
            if (!state().eventCoinTaken.add(me.userid)) throw StubServer.Failure(1005, "已经领取过了")
            state().coins[me.userid] = (state().coins[me.userid] ?: 0) + state().eventCoinReward
            null
        }
        server.route("/ucenter/invite/bindUser") { call ->
            val me = state().login(call)
            val inviter = state().users[call.int("code", -1)] ?: throw StubServer.Failure(1002, "邀请码无效")
            when {
                inviter.userid == me.userid -> throw StubServer.Failure(1003, "不能绑定自己")
                state().invitedBy.containsKey(me.userid) -> throw StubServer.Failure(1004, "已绑定过邀请人")
            }
            state().invitedBy[me.userid] = inviter.userid
            state().inviteRewards[inviter.userid] = (state().inviteRewards[inviter.userid] ?: 0) + state().inviteReward
            null
        }
        server.route("/ucenter/invite/withdraw") { call ->
            val me = state().login(call)
            val amount = state().inviteRewards.remove(me.userid) ?: throw StubServer.Failure(1002, "暂无可提现的奖励")
            state().coins[me.userid] = (state().coins[me.userid] ?: 0) + amount
            null
        }

        server.route("/room/play/purchaseorder") { call ->
            val me = state().login(call)
            val order = state().playOrders[call.param("orderid")]
            if (order == null || (me.userid != order.anchor && me.userid != order.buyer)) {
                throw StubServer.Failure(1002, "订单不存在")
            }
            if (call.param("action") != "update") throw StubServer.Failure(1003, "不支持的操作")
            // Taking an order (status 1) needs a new one: taken, done and expired orders are refused
            if (call.param("status") == "1") when (order.status) {
                "1" -> throw StubServer.Failure(4202, "已被接单")
                "3" -> throw StubServer.Failure(4203, "订单已完成")
                "2" -> throw StubServer.Failure(4204, "订单已失效")
            }
            order.status = call.param("status")
            null
        }
    }
}

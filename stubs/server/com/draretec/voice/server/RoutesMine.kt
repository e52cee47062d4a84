package com.draretec.voice.server

import com.draretec.voice.baselib.util.AesUtils
import com.draretec.voice.server.ServerState.User
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Part of the stand-in server (a stand-in for the app's backend): the mine pages. The plain sign-in
 * by phone number that the sign-in stand-in calls, logout report and account deletion
 * (UserApiService), real-name photos and streamer verification, wallet, detail lists, honey
 * exchange and withdrawal with their bills, bank accounts (mine BankService), levels and the gift
 * bag (voice.lib MineService). Account numbers travel encrypted with the app's AesUtils key, which
 * the backend shares.
 */
object RoutesMine {

    /** The time a row is made, as the app shows it. */
    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    /** A wallet detail row; type: 1 coin income, 2 coin outcome, 3 shine income, 4 shine outcome. */
    class Detail(@Transient val type: Int, val title: String, val amount: Int, val create_time: String = now())

    /** A honey bill: stype 5 withdrawal, 6 exchange; status 1 applied, 2 done, 3 returned. */
    class Bill(val salesid: String, val stype: Int, val honey: Int, var status: Int, val account: String = "",
               val create_time: String = now())

    class Rate(val ratio: Float, val base: Int, val threadhold: Int)

    /** A withdrawal account: numbers as the app encrypted them. */
    class BankAccount(var bankno: String = "", var alipay: String = "")

    class BagGift(val giftid: Int, val name: String, var nums: Int, val price: Int, val category_id: Int = 1,
                  val expired_time: String = "", val icon: String = "")

    class Level(val level: Int, val level_name: String, val min: Int, val max: Int)

    class State {
        /** Phone numbers signed in with -> their user. */
        val mobiles = HashMap<String, User>()
        /** Online status reports (1 online, 2 offline) per user. */
        val onlineStatus = HashMap<Int, Int>()
        /** Real-name photo submissions: user id -> the form's fields. */
        val identityUploads = HashMap<Int, Map<String, String>>()
        /** Streamer applications: user id -> 2502 in review, 2501 verified. */
        val streamers = HashMap<Int, Int>()
        val honey = HashMap<Int, Int>()
        val shine = HashMap<Int, Int>()
        val details = HashMap<Int, MutableList<Detail>>()
        val bills = HashMap<Int, MutableList<Bill>>()
        var lastSalesId = 0
        var honeyRate = Rate(0.5f, 10, 100)
        /** Yuan per honey for a withdrawal, its step and minimum. */
        var bankRate = Rate(0.1f, 10, 100)
        var withdrawRule = "每次提现不少于100蜜糖且为10的倍数，1-3个工作日到账"
        val bankAccounts = HashMap<Int, BankAccount>()
        val bags = HashMap<Int, MutableList<BagGift>>()
        val userLevels = listOf(Level(1, "Lv.1", 0, 99), Level(2, "Lv.2", 100, 499), Level(3, "Lv.3", 500, 1999), Level(4, "Lv.4", 2000, 9999))
        val anchorLevels = listOf(Level(1, "Lv.1", 100, 999), Level(2, "Lv.2", 1000, 4999), Level(3, "Lv.3", 5000, 19999))
        /** Privileges and the user level each comes with. */
        val privileges = listOf("专属勋章" to 2, "进场特效" to 3, "彩色昵称" to 4)

        fun detailsOf(uid: Int) = details.getOrPut(uid) { mutableListOf() }
        fun billsOf(uid: Int) = bills.getOrPut(uid) { mutableListOf() }
    }

    /** One page (page from 1, pagesize default 10) with the number of pages. */
    private fun <T> pageWithTotal(all: List<T>, call: StubServer.Call): Map<String, Any> {
        val size = call.int("pagesize", 10)
        return mapOf("list" to call.pageOf(all), "totalpage" to (all.size + size - 1) / size)
    }

    /** Checks an amount of honey against a rate's minimum and step and the balance. */
    private fun checkAmount(amount: Int, rate: Rate, balance: Int) {
        when {
            amount < rate.threadhold -> throw StubServer.Failure(4001, "最低需要${rate.threadhold}蜜糖")
            amount % rate.base != 0 -> throw StubServer.Failure(4002, "仅支持${rate.base}的倍数")
            amount > balance -> throw StubServer.Failure(4003, "蜜糖不足")
        }
    }

    fun install(server: StubServer) {
        val state = { server.state }
        val mine = { server.state.mine }

        // The sign-in stand-in's plain sign-in: a phone number gets its user (a new one the first
        // time) and a token. With the token of a signed-in user, the number is bound to that user.
        server.route("/ucenter/login/mobile") { call ->
            val mobile = call.param("mobile")
            if (mobile.isEmpty()) throw StubServer.Failure(1001, "请输入手机号")
            val binding = state().caller(call)
            val owner = mine().mobiles[mobile]
            if (binding != null && owner != null && owner != binding) throw StubServer.Failure(1003, "该手机号已绑定其他账号")
            val user = binding ?: owner ?: state().addUser("用户" + mobile.takeLast(4))
            mine().mobiles[mobile] = user
            state().thirdAccounts.values.filter { it.user == user }.forEach { it.mobile = mobile }
            mapOf("accesstoken" to state().tokenFor(user), "em_username" to user.em_username, "em_password" to "em-${user.userid}")
        }
        server.route("/ucenter/user/status") { call ->
            mine().onlineStatus[state().login(call).userid] = call.int("status")
            null
        }
        // Deleting the account: refused while it holds coins; the user and its tokens go.
        server.route("/ucenter/user/logoff") { call ->
            val me = state().login(call)
            if ((state().coins[me.userid] ?: 0) > 0) throw StubServer.Failure(1006, "账号中还有蜜豆，不予注销")
            state().users.remove(me.userid)
            state().tokens.values.removeAll { it == me.userid }
            null
        }

        // Settings: real-name photos, streamer verification
        server.route("/ucenter/identity/upload") { call ->
            val me = state().login(call)
            val fields = listOf("realname", "idcard_num", "idcard_frontpic", "idcard_backpic", "idcard_withuser")
            if (fields.any { call.param(it).isEmpty() }) throw StubServer.Failure(1001, "请上传相关身份证照片")
            mine().identityUploads[me.userid] = fields.associateWith { call.param(it) }
            null
        }
        server.route("/ucenter/streamer/check") { call ->
            when (mine().streamers[state().login(call).userid]) {
                2501 -> throw StubServer.Failure(2501, "已认证")
                2502 -> throw StubServer.Failure(2502, "审核中")
            }
            null
        }
        server.route("/ucenter/streamer/apply") { call ->
            val me = state().login(call)
            if (listOf("idcard_front", "idcard_back", "voice").any { call.param(it).isEmpty() }) {
                throw StubServer.Failure(1001, "请上传身份证照片并录制语音")
            }
            if (mine().streamers.containsKey(me.userid)) throw StubServer.Failure(2502, "审核中，请勿重复提交")
            mine().streamers[me.userid] = 2502
            null
        }

        // Wallet and its detail lists
        server.route("/ucenter/wallet/my") { call ->
            val me = state().login(call)
            val honey = mine().honey[me.userid] ?: 0
            val spent = mine().billsOf(me.userid).filter { it.status != 3 }.sumOf { it.honey }
            mapOf("coin" to (state().coins[me.userid] ?: 0), "shine" to (mine().shine[me.userid] ?: 0),
                "honey" to honey, "honey_sum" to honey + spent)
        }
        listOf("coin-income" to 1, "coin-outcome" to 2, "shine-income" to 3, "shine-outcome" to 4).forEach { (path, type) ->
            server.route("/ucenter/wallet/$path") { call ->
                pageWithTotal(mine().detailsOf(state().login(call).userid).filter { it.type == type }, call)
            }
        }

        // Honey: exchange for coins, bills
        server.route("/ucenter/honey/available") { call -> mapOf("honey_amount" to (mine().honey[state().login(call).userid] ?: 0)) }
        server.route("/ucenter/honey/rate") { mine().honeyRate }
        server.route("/ucenter/honey/trans") { call ->
            val me = state().login(call)
            val amount = call.int("amount")
            val balance = mine().honey[me.userid] ?: 0
            checkAmount(amount, mine().honeyRate, balance)
            val coins = BigDecimal(amount).multiply(BigDecimal(mine().honeyRate.ratio.toString())).toInt()
            mine().honey[me.userid] = balance - amount
            state().coins[me.userid] = (state().coins[me.userid] ?: 0) + coins
            mine().billsOf(me.userid).add(0, Bill("S${++mine().lastSalesId}", 6, amount, 2))
            mine().detailsOf(me.userid).add(0, Detail(1, "蜜糖兑换", coins))
            null
        }
        server.route("/ucenter/honey/bill") { call -> pageWithTotal(mine().billsOf(state().login(call).userid), call) }
        server.route("/ucenter/honey/bill-detail") { call ->
            mine().billsOf(state().login(call).userid).firstOrNull { it.salesid == call.param("salesid") }
                ?: throw StubServer.Failure(1002, "记录不存在")
        }

        // Withdrawal accounts and withdrawals
        server.route("/ucenter/bank/info") { call ->
            val me = state().login(call)
            val idcard = state().certified[me.userid] ?: throw StubServer.Failure(6001, "尚未完成实名认证")
            val account = mine().bankAccounts[me.userid] ?: BankAccount()
            mapOf("realname" to (state().identities[idcard] ?: ""), "idcard_no" to AesUtils.encrypt(idcard),
                "bankno" to account.bankno, "alipay" to account.alipay)
        }
        server.route("/ucenter/bank/rule") { mapOf("rule" to mine().withdrawRule) }
        server.route("/ucenter/bank/bind") { call ->
            val me = state().login(call)
            if (!state().certified.containsKey(me.userid)) throw StubServer.Failure(6001, "尚未完成实名认证")
            val account = mine().bankAccounts.getOrPut(me.userid) { BankAccount() }
            // An item that decrypts to nothing stays as it was.
            if (AesUtils.decrypt(call.param("bankno")).isNotEmpty()) account.bankno = call.param("bankno")
            if (AesUtils.decrypt(call.param("alipay")).isNotEmpty()) account.alipay = call.param("alipay")
            null
        }
        server.route("/ucenter/bank/trans-rule") { mapOf("total" to mine().bankRate.ratio, "base" to mine().bankRate.base, "threadhold" to mine().bankRate.threadhold) }
        server.route("/ucenter/bank/withdraw") { call ->
            val me = state().login(call)
            val amount = call.int("amount")
            val balance = mine().honey[me.userid] ?: 0
            val account = mine().bankAccounts[me.userid]
            val number = if (call.int("mode") == 2) account?.alipay else account?.bankno
            if (number.isNullOrEmpty()) throw StubServer.Failure(6002, "请先绑定提现账户")
            checkAmount(amount, mine().bankRate, balance)
            mine().honey[me.userid] = balance - amount
            mine().billsOf(me.userid).add(0, Bill("S${++mine().lastSalesId}", 5, amount, 1, number))
            null
        }

        // Levels
        fun levels(levels: List<Level>, min: String, max: String) =
            mapOf("list" to levels.map { mapOf("level" to it.level, "level_name" to it.level_name, min to it.min, max to it.max) })
        server.route("/ucenter/level/list") { levels(mine().userLevels, "min_coin_cost", "max_coin_cost") }
        server.route("/ucenter/level/anchor") { levels(mine().anchorLevels, "min_shine", "max_shine") }
        server.route("/ucenter/level/privileges") { mapOf("list" to mine().privileges.map { mapOf("name" to it.first, "level" to it.second) }) }

        // The gift bag
        server.route("/room/gift/package") { call -> mapOf("list" to mine().bags[state().login(call).userid].orEmpty()) }
    }
}

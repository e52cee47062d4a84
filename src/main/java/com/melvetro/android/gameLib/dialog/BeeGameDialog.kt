/*
 * Lets a user pick a play count, shows its cost, and runs a round that plays a frame-by-frame
 * animation from local image files while requesting the round's gifts from GameModel. The count
 * EditText is the single source of choiceNum: the plus and minus buttons only rewrite its text,
 * and its text watcher clamps the value and updates the total. startAnimation and loadGiftList
 * share giftResultList and animationShowing, so the result dialog, the stats event from
 * sendEventMessage and the clearing of the list happen when the animation end or the response
 * arrives, whichever is later. showBeeGameDialog must set the channel before a round can send its
 * request, and the coin balance is reloaded on construction, on each show and after each
 * animation.
 */
package com.melvetro.android.gameLib.dialog

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDialog
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.melvetro.android.gameLib.R
import com.melvetro.android.gameLib.model.GameModel
import com.melvetro.android.gameLib.view.BeeGameGiftListFragment
import com.blankj.utilcode.util.ToastUtils
import com.opensource.svgaplayer.SVGAImageView
import com.draretec.voice.baselib.ARouterHelper
import com.draretec.voice.baselib.AppSettings.AppContextHolder
import com.draretec.voice.baselib.base.BaseBlankFragmentActivity
import com.draretec.voice.baselib.bean.ChipsExchangeStoreEvent
import com.draretec.voice.baselib.bean.GiftBean
import com.draretec.voice.baselib.bean.HoneyMessageEvent
import com.draretec.voice.baselib.config.AppConfig
import com.draretec.voice.baselib.provider.route.StatsUtilService
import com.draretec.voice.baselib.util.AccessUtils
import com.draretec.voice.baselib.util.AppUtil
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.util.LogUtils
import com.draretec.voice.baselib.util.NetworkUtil
import com.draretec.voice.baselib.widget.BaseClickImageView
import com.draretec.voice.message.center.lib.MessageCenter
import com.draretec.voice.message.center.lib.action.MessageActionIds
import com.draretec.voice.message.center.lib.bean.MessageBean
import com.draretec.voice.message.center.lib.bean.MsgBean
import com.draretec.voice.network.exception.ApiException
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * All views are inflated and wired in init, so they exist before onCreate runs and before the
 * first show.
 */
class BeeGameDialog(context: Context) : AppCompatDialog(context) {

    private lateinit var coinRemainCountView: TextView
    private lateinit var infoView: TextView //点击弹出说明
    private lateinit var giftListView: TextView //点击可查看礼物列表
    private lateinit var totalView: TextView //合计
    private lateinit var coinImageView: ImageView //点击充值
    private lateinit var plusButton: BaseClickImageView //+ view
    private lateinit var reduceButton: BaseClickImageView // - view
    private lateinit var countEditText: EditText //次数
    private lateinit var moreImageView: ImageView //奖品列表
    private lateinit var animationContainer: RelativeLayout //展示动画
    private lateinit var startGameButton: LinearLayout //点击开始游戏
    private lateinit var animationView: SVGAImageView //展示动画

    /**
     * Holds the frame subscription so dismiss can stop a running animation.
     */
    private var currentTask: Disposable? = null

    /**
     * Stays null until showBeeGameDialog; while null, a round plays its animation but sends no
     * gift request, and the prize list button does nothing.
     */
    private var channel: String? = null // 聊天室id
    /**
     * Lazy so that the lookup happens on first use, which comes after setContentView has attached
     * the inflated layout; looked up any earlier, findViewById would not find the view.
     */
    private val chipsView: View? by lazy { findViewById<View>(R.id.chips) }

    private var bucketType: Int? = 0

    private var spinnerIndex: Int? = 0 //spinner index

    private val model: GameModel by lazy { GameModel() }

    private val infoDialog: BeeGameInfoDialog by lazy { BeeGameInfoDialog(context) } //规则
    private val priceListDialog: BeeGamePrizelistDialog by lazy { BeeGamePrizelistDialog(context) }//礼物列表
    private val resultDialog: BeeGameShowResultDialog by lazy { BeeGameShowResultDialog(context) }//结果

    /**
     * Filled by loadGiftList and emptied after each result display, so a list that is still
     * non-empty means a result not yet shown.
     */
    private var giftResultList: MutableList<GiftBean>? = ArrayList ()//结果列表
    /**
     * True from the start of an animation until finishAnimation; loadGiftList reads it to decide
     * whether it may show the result itself.
     */
    private var animationShowing: Boolean? = false
    /**
     * Price of one play; the total is choiceNum times this, e.g. 5 plays give 50.
     */
    private var singlePrice = 10 //单价
    /**
     * Always kept in 0..300 by the text watcher; a round starts only when it is above 0.
     */
    private var choiceNum = 1


    /**
     * initView must run first because initListener attaches listeners to the views it assigns.
     */
    init {
        initView()
        initListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            // A height of -2 is Android's WRAP_CONTENT value, so the dialog spans the full width
            // and only as tall as its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, -2)
        }

    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_chatroom_beegame, null)
        coinRemainCountView = view.findViewById(R.id.beegame_coin_remaincount) as TextView
        infoView = view.findViewById(R.id.beegame_info) as TextView
        giftListView = view.findViewById(R.id.beegame_list) as TextView
        totalView = view.findViewById(R.id.beegame_total) as TextView
        coinImageView = view.findViewById(R.id.beegame_coin) as ImageView
        plusButton = view.findViewById(R.id.beegame_count_add) as BaseClickImageView
        reduceButton = view.findViewById(R.id.beegame_count_reduce) as BaseClickImageView
        countEditText = view.findViewById(R.id.beegame_et_count) as EditText
        moreImageView = view.findViewById(R.id.beegame_more_img) as ImageView
        animationContainer = view.findViewById(R.id.beegame_animation_container) as RelativeLayout
        startGameButton = view.findViewById(R.id.beegame_startgame_btn) as LinearLayout
        animationView = view.findViewById(R.id.beegame_gift_show_iv) as SVGAImageView
        // The window gets a transparent background so that only the inflated layout is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        resetAnimationDefaultImg()
        getCoinCount()


        // chipsView can only be found once this content view is set.
        setContentView(view)
        setCanceledOnTouchOutside(true)

        chipsView?.setOnClickListener {
            // When checkAccess returns true the click is dropped, as on the other guarded buttons.
            if (AccessUtils.checkAccess(context)) {
                return@setOnClickListener
            }
            EventBus.getDefault().post(ChipsExchangeStoreEvent())
            dismiss()
        }


        countEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Calling setText from inside the watcher runs it again before this assignment
                // ends; e.g. typing 450 rewrites the field to 300, the nested run sets choiceNum
                // 300, and this run then also yields 300, so the total reads 3000. Text that is
                // not a number, such as an empty field or a lone minus sign, gives 0.
                choiceNum = p0?.toString()?.toIntOrNull()?.let {
                    if (it > 300) {
                        countEditText.setText("300")
                        countEditText.setSelection(3)
                        300
                    } else if (it < 0) {
                        // A negative value, e.g. -1 from pressing minus at 0, empties the field;
                        // the nested run then sees empty text and also yields 0.
                        countEditText.setText("")
                        0
                    } else {
                        it
                    }
                } ?: 0
                totalView.text = "${choiceNum * singlePrice}蜜豆"
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        // Setting the starting text fires the watcher, which fills in the first total, 10 at one
        // play.
        countEditText.setText("$choiceNum")

        // Both buttons change only the text; the watcher then clamps it, so pressing plus at 300
        // produces 301, which is written back as 300.
        plusButton.setOnClickListener {
            countEditText.isCursorVisible = false
            countEditText.setText("${choiceNum + 1}")
        }
        reduceButton.setOnClickListener {
            countEditText.isCursorVisible = false
            countEditText.setText("${choiceNum - 1}")
        }

        // Returning false lets the EditText handle the touch as usual, so focus and typing still
        // work; the cursor only reappears here after a button hid it.
        countEditText.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                countEditText.isCursorVisible = true
            }
            false
        }
    }

    private fun initListener() {
        infoView.setOnClickListener { infoDialog.show(context.getString(R.string.beegame_info)) }

        //充值
        coinImageView.setOnClickListener {
            AppUtil.goChargeActivity(context, channel, true)
        }

        //展示礼物列表
        giftListView.setOnClickListener {
            val fragmentClazz = BeeGameGiftListFragment::class.java.name
            BaseBlankFragmentActivity.start(context, fragmentClazz)
        }

        //展示奖品列表
        moreImageView.setOnClickListener {
            if (AccessUtils.checkAccess(context)) {
                return@setOnClickListener
            }
            // The click goes on only when this check returns true.
            if (!NetworkUtil.isNetNotConnectedShowToast()) return@setOnClickListener
            channel?.let { priceListDialog.showDialog(it) }
        }

        //开始游戏
        startGameButton.setOnClickListener {
            // When checkAccess returns true the click is dropped.
            if (AccessUtils.checkAccess(context)) {
                return@setOnClickListener
            }
            if (!NetworkUtil.isNetNotConnectedShowToast()) {
                return@setOnClickListener
            }
            // With a count of 0 the click does nothing, so no animation and no request start.
            if (choiceNum <= 0) return@setOnClickListener
            // The animation and the gift request start together; the request result is picked up
            // when the animation completes, or when it arrives if that is later.
            startAnimation()
            // The bucket id is sent as text next to the play count and the channel.
            val bucketId = getBucketId()
            channel?.let {
                loadGiftList("$bucketId","$choiceNum", it)
            }
        }
    }

    private fun startAnimation() {
        animationView.visibility = View.VISIBLE
        animationShowing = true
        // Passing true disables the start button for the length of the animation; finishAnimation
        // passes false to enable it again.
        setStartButtonEnabled(true)
        // The frame folder is resolved once, when this chain is built; its files are sorted by
        // name, non-files are skipped, and each frame is paired with a 50 ms tick, so e.g. 40
        // frames play over about 2 seconds and the stream completes after the last one. A missing
        // or empty folder yields no frames and completes at once. More than 500 frames waiting in
        // either buffer makes the stream fail, which goes to the error branch.
        currentTask = Flowable.just(getGameAnimationLocalPath())
                .onBackpressureLatest()
                .doOnSubscribe { animationView.setImageBitmap(null) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map { dir: File -> dir.listFiles()?.sortedBy { it.name } ?: emptyList() }
                .flatMap { frames: List<File> -> Flowable.fromIterable(frames) }
                .filter { frame: File -> frame.isFile }
                .observeOn(Schedulers.io())
                .onBackpressureBuffer(500)
                // 每 50ms 播放一帧
                .zipWith(Flowable.interval(50, TimeUnit.MILLISECONDS), BiFunction<File, Long, File> { frame, _ -> frame })
                .onBackpressureBuffer(500)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ frameFile: File ->
                    animationView.setImageURI(Uri.fromFile(frameFile))
                },
                        { throwable: Throwable ->
                            finishAnimation()
                            // An error still runs finishAnimation, so the button is enabled again
                            // and the balance reloaded, but no result is shown from this branch.
                            throwable.printStackTrace()
                        },
                        {
                            // The result dialog appears here if the gift request has filled
                            // giftResultList by the time the last frame plays; a later answer is
                            // shown when it arrives.
                            finishAnimation()
                            // A response that has not arrived yet leaves the list empty here, and
                            // loadGiftList shows it later because animationShowing is by then
                            // false.
                            giftResultList?.let {
                                if (it.size > 0) {
                                    resultDialog.showDialog(it)
                                    //数据埋点
                                    sendEventMessage()
                                    it.clear()
                                }
                            }
                        })
    }

    /** A round still playing ends with the dialog. */
    override fun dismiss() {
        // Disposing stops further frames, and neither the error nor the completion branch runs
        // afterwards, so no result dialog is shown from that animation.
        currentTask?.dispose()
        super.dismiss()
    }

    /**
     * Sets the channel first so the balance request and any later round use it.
     */
    fun showBeeGameDialog(channel: String) {
        this.channel = channel
        getCoinCount()
        show()

    }


    /**
     * 动画
     *
     * @param needCreateDir 为 true 且目录不存在时，会创建该目录
     */
    private fun getGameAnimationLocalPath(needCreateDir: Boolean = false):File {
        val bucketId = getAnimationFolderId()
        // Falls back to internal app storage when external files storage is unavailable.
        val filesDir: File = AppContextHolder.app.getExternalFilesDir(null) ?: AppContextHolder.app.filesDir
        val animationFolderPath = filesDir.path
        val fileFolder = animationFolderPath + "/animation/" + bucketId + "/"
        val file = File(fileFolder)
        // Callers that pass nothing get the path only; the folder is created only when
        // needCreateDir is true and it is missing.
        if (!file.exists() && needCreateDir) {
            file.mkdirs()
        }
        return file
    }

    private fun getAnimationFolderId(): Int {
        return if (AppConfig.isTestEnvironment()) {
            // Evaluates to 76 in the test environment and 72 otherwise; the value becomes the
            // folder name under animation.
            25 * 3 + 1
        } else 24 * 3
    }

    private fun getBucketId(): Int {
        return if(AppConfig.isTestEnvironment()){
            // Sent as the bucket id of each gift request, chosen by the same test-environment
            // check as the animation folder.
            167
        }else{
            199
        }
    }

    private fun finishAnimation() {
        resetAnimationDefaultImg()
        animationShowing = false
        // Enables the start button again for the next round.
        setStartButtonEnabled(false)

        getCoinCount()
    }

    private fun resetAnimationDefaultImg() {
        animationView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.beegame_bucketbig_animation_default))
    }

    private fun setStartButtonEnabled(disable: Boolean) {
        // The parameter means disabled, so true turns the button off.
        startGameButton.isEnabled = !disable
    }

    private fun loadGiftList(bucketid:String ,times: String, channelId: String) {
        // The result reaches giftResultList even during an animation, but it is shown here only if
        // no animation is running and the dialog is still showing; otherwise the animation's
        // completion branch shows it.
        model.getHoneyGiftList(bucketid,times,channelId)
                .subscribe(
                        {
                            // A response without data or a list leaves giftResultList unchanged.
                            it.data?.list?.let { list ->
                                giftResultList = list.toMutableList()
                                // Shows the result, sends the stats event and clears the list, as
                                // the completion branch does, so each result is shown once.
                                if (animationShowing != true && isShowing) {
                                    giftResultList?.let { result ->
                                        if (result.size > 0) {
                                            resultDialog.showDialog(result)
                                            //数据埋点
                                            sendEventMessage()
                                            result.clear()
                                        }
                                    }
                                }
                            }
                        },
                        {
                            // Only ApiException errors reach the user; code 4003 opens the
                            // recharge prompt and every other code shows its message in a toast.
                            if (it is ApiException) {
                                if (it.code == 4003) { //余额不足
                                    showRechargeAlert()
                                } else { //toast提示
                                    ToastUtils.showShort(it.message)
                                }
                            }
                            // Any error is also printed; the animation still finishes, and with an
                            // empty list nothing is shown.
                            it.printStackTrace()
                        }
                )
    }

    private fun getCoinCount() {
        // On success the balance text shows coin_amount; on failure the old text stays.
        model.getCoinCount()
                .subscribe(
                        {
                            it.data?.let { data ->
                                coinRemainCountView.text = data.coin_amount.toString()
                            }
                        },
                        { it.printStackTrace() }
                )
    }

    private fun showRechargeAlert() {
        // The cancel button does nothing beyond closing; confirming opens the charge screen for
        // the current channel.
        ConfirmDialog(context)
                .setMessage("余额不足，是否去充值?")
                .negativeButton("取消")
                    .onNegativeClick {}
                .positiveButton("确定")
                .onPositiveClick {
                    AppUtil.goChargeActivity(context,channel)
                }.show()
    }

    private fun sendEventMessage(){
        // Reads the list before it is cleared, so it must run ahead of the clear in both callers.
        val resultList = giftResultList?:return
        // Uses choiceNum as it is when the result is shown, e.g. 5 plays cost 50.
        val totalConsume = choiceNum * singlePrice
        var maxPriceGiftBean:GiftBean? = null
        var totalReturn = 0
        var maxPrice = 0
        // One pass finds the priciest gift and the summed price; with gift prices 20 and 40 the
        // sum is 60 and the top gift is the 40 one.
        resultList.forEach {
            val price = it.price
            // The strict comparison keeps the first gift among equal top prices, and gifts priced
            // 0 or below are never picked.
            if(price > maxPrice){
                maxPrice = price
                maxPriceGiftBean = it
            }
            totalReturn += price
        }
        LogUtils.d("caimi","花了 $totalConsume 赚了$totalReturn")
        // Only a round whose gifts are worth more than it cost, e.g. 60 against 50, posts the
        // message and the stats event.
        if(totalReturn > totalConsume){
            LogUtils.d("caimi","maxPriceGiftBean  = $maxPriceGiftBean")
            maxPriceGiftBean?.let {giftBean ->
                val gift = GiftBean(giftid = giftBean.giftid,name = giftBean.name, icon = giftBean.icon, price = giftBean.price)
                val  messageBean = MessageBean(
                        action = MessageActionIds.ACTION_CHANNEL_LOGOUT,
                        user = MessageCenter.currentUser(),
                        channel = channel,
                        gift = gift,
                        msg = MsgBean(msg = "采蜜游戏")
                )
                LogUtils.d("caimi",messageBean.toString())
                // The message goes out as its toString text inside a HoneyMessageEvent.
                EventBus.getDefault().post(HoneyMessageEvent(messagestr = messageBean.toString()))
                // count holds the number of gifts won and result holds the price of the top gift.
                val param = mutableMapOf<String, String?>()
                param["roomID"] = channel
                param["userID"] = "${MessageCenter.currentUser().userid}"
                param["bee"] = "蜜蜂"
                param["count"] = "${resultList.size}"
                param["result"] = "${giftBean.price}"

                (ARouterHelper.getService("/stats/analytics") as? StatsUtilService)?.let {
                    // The stats event is sent only when the route returns a StatsUtilService;
                    // otherwise it is skipped.
                    it.onEvent(
                            context,
                            "honeyBee",
                            param.toMutableMap()
                    )
                }

            }
        }
    }
}

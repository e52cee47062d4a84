/*
 * Lets the user convert an available balance into coins, either by tapping a preset amount in a
 * list or by typing an amount. The presenter supplies the ratio, step and minimum through
 * showTransRate, which builds the list, and reports a refreshed balance through showHoneyAvailable
 * after each successful conversion. Both entry paths go through confirmTrans, which checks the
 * amount and then opens a dialog. Only the dialog's confirm button sends the request.
 * selectedPosition tells confirmTrans which source to read.
 */
package com.draretec.voice.mine.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.draretec.voice.baselib.base.BaseMVPFragment
import com.draretec.voice.baselib.provider.SPManager
import com.draretec.voice.baselib.util.ConfirmDialog
import com.draretec.voice.baselib.widget.TitleLayout
import com.draretec.voice.mine.R
import com.draretec.voice.mine.adapter.TransMenuAdapter
import com.draretec.voice.mine.contact.SyTransToCoinContact
import com.draretec.voice.mine.presenter.TransToCoinPresenter
import java.math.BigDecimal

class SyTransToCoinFragment : BaseMVPFragment<TransToCoinPresenter>(), SyTransToCoinContact.View {

    private val containsView: LinearLayout by lazy {
        findView(R.id.fragment_trans_contains) as LinearLayout
    }

    private val titleView: TitleLayout by lazy {
        findView(R.id.fragment_trans_title) as TitleLayout
    }

    private val honeyAvailableText: TextView by lazy {
        findView(R.id.fragment_trans_honey_available) as TextView
    }
    private val menuRecyclerView: RecyclerView by lazy {
        findView(R.id.fragment_trans_menu) as RecyclerView
    }
    private val otherTransEditText: EditText by lazy {
        findView(R.id.fragment_trans_input_other_honey) as EditText
    }
    private val otherTransCoinText: TextView by lazy {
        findView(R.id.fragment_trans_output_coin) as TextView
    }

    private val transToCoinBtn: LinearLayout by lazy {
        findView(R.id.fragment_trans_btn) as LinearLayout
    }

    private val transMenuTitle: TextView by lazy {
        findView(R.id.fragment_trans_text_annotation) as TextView
    }

    /**
     * Starts from the fragment argument and is replaced by the presenter's refresh after each
     * success; confirmTrans rejects any amount above it.
     */
    private var honeyAvailable: Int = 0
    private lateinit var adapter: TransMenuAdapter
    /**
     * Until showTransRate runs, amounts are checked against these defaults (step 10, minimum 100)
     * and a rate of 0.
     */
    private var exchangeStep: Int = 10
    private var minExchange: Int = 100
    private var rate: Float = 0f
    /**
     * Index of the highlighted menu row, or null when the typed amount is the source.
     */
    private var selectedPosition: Int? = null

    override fun provideLayout(): Int {
        return R.layout.mine_fragment_trans_to_coin
    }

    override fun initView(rootView: View) {
        // The view is attached before the ratio request, so the presenter's callback has a view to
        // reach.
        mPresenter?.attachView(this)
        mPresenter?.loadHoneyRatio()
        initClickListener()

        // If the argument is absent the balance is 0, and every amount fails the balance check
        // until a refresh arrives.
        honeyAvailable = arguments?.getInt("honey_available") ?: 0
        honeyAvailableText.text = honeyAvailable.toString()

        // The menu stays hidden until showTransRate supplies the ratio.
        menuRecyclerView.visibility = View.GONE
        transMenuTitle.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keyboard stays hidden when the screen opens, and the window pans rather than resizes
        // when the field gains focus.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Each call rebuilds the adapter, so a new rate also changes the amounts the menu shows.
     */
    override fun showTransRate(rate: Float, base: Int, least: Int) {
        this.rate = rate
        this.exchangeStep = base
        this.minExchange = least
        initRecyclerView()
    }

    override fun onTransSuccess() {
        ToastUtils.showShort("兑换成功")
        mPresenter?.loadHoneyAvailable()
    }

    override fun showHoneyAvailable(honey: Int) {
        honeyAvailable = honey
        honeyAvailableText.text = honeyAvailable.toString()
    }

    private fun initRecyclerView() {
        // Menu amounts come from a comma-separated setting; empty pieces from stray commas are
        // dropped, and an empty result hides the menu and its title.
        val transToCoinList = SPManager.getHoneyToCoinMenu().split(",").filter { it.isNotEmpty() }
        if (transToCoinList.isEmpty()) {
            menuRecyclerView.visibility = View.GONE
            transMenuTitle.visibility = View.GONE
            return
        } else {
            menuRecyclerView.visibility = View.VISIBLE
            transMenuTitle.visibility = View.VISIBLE
        }
        adapter = TransMenuAdapter(transToCoinList.map { it.toInt() }, rate)
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                (baseAdapter as TransMenuAdapter).setSelectNum(baseAdapter.getItem(position))
                selectedPosition?.let {
                    baseAdapter.notifyItemChanged(it)
                }
                selectedPosition = position
                baseAdapter.notifyItemChanged(position)
                // The reset runs only when the dialog is cancelled or confirmed. If a check fails,
                // the row stays selected.
                confirmTrans {
                    (baseAdapter as TransMenuAdapter).setSelectNum(null)
                    baseAdapter.notifyItemChanged(selectedPosition ?: 0)
                    selectedPosition = null
                }
            }
        }

        val layoutMannager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        menuRecyclerView.layoutManager = layoutMannager
        menuRecyclerView.adapter = adapter
        adapter.bindToRecyclerView(menuRecyclerView)
    }

    private fun initClickListener() {
        titleView.setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                activity?.finish()
            }
        })
        // 其他输入兑换监听
        otherTransEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // This is a live preview. Any text BigDecimal cannot parse, such as "", "-" or
                    // ".", shows 0. Until showTransRate runs, rate is 0, so the preview is always
                    // 0.
                    otherTransCoinText.text = BigDecimal(s.toString()).multiply(BigDecimal(rate.toString())).toInt().toString()
                } catch (e: Exception) {
                    otherTransCoinText.text = 0.toString()
                }
            }
        })
        // A menu row still selected after a failed check is cleared first, so this button
        // converts the typed amount.
        transToCoinBtn.setOnClickListener {
            selectedPosition?.let {
                adapter.setSelectNum(null)
                adapter.notifyItemChanged(it)
            }
            selectedPosition = null
            // The callback is empty because no row is left to reset.
            confirmTrans {
            }
        }
    }

    private fun confirmTrans(onFinishDo: () -> Unit) {
        try {
            // A selected row wins over the text field. Typed text that is empty or not a whole
            // number makes toInt throw, and the catch below shows an error toast.
            val num = (if (selectedPosition != null) {
                adapter.getItem(selectedPosition!!)
            } else {
                otherTransEditText.text.toString().toInt()
            }) ?: 0
            // The checks run in order: minimum, then step, then balance. With step 10 and minimum
            // 100, 50 fails the first check, 105 fails the second, and 200 passes both if the
            // balance allows.
            if (num < minExchange) {
                ToastUtils.showShort("最低兑换需要大于等于$minExchange")
                return
            }
            if (num % exchangeStep != 0) {
                ToastUtils.showShort("其他输入金额仅支持${exchangeStep}的倍数")
                return
            }

            if (num > honeyAvailable) {
                ToastUtils.showShort("超出可用蜜豆数")
                return
            }
            val dialog = ConfirmDialog(activity!!)
            dialog.setCancelText("取消")
            dialog.setConfirmText("确认")
            // The rate goes through its string form, so 0.1f counts as exactly 0.1. An amount of
            // 200 then gives 20 coins, and toInt drops any fraction, so 105 × 0.15 = 15.75 gives
            // 15.
            val coin = BigDecimal.valueOf(num.toLong()).multiply(BigDecimal(rate.toString())).toInt()
            dialog.setMessage("您将花费${num}蜜糖来兑换${coin}蜜豆，请确认")
            dialog.setCancelListener(View.OnClickListener {
                onFinishDo.invoke()
            })
            dialog.setConfirmListener(View.OnClickListener {
                // The balance shown here only refreshes once the presenter calls onTransSuccess.
                // Until then, a second conversion is checked against the old balance.
                mPresenter?.transHoneyToCoin(num)
                onFinishDo.invoke()
            })
            dialog.show()
        } catch (e: Exception) {
            ToastUtils.showShort("非法输入")
        }
    }
}

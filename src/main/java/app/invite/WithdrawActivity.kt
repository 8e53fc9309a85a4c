/*
 * Runs the points-to-cash withdrawal form: the user picks a wallet and a cash amount, enters a
 * phone number, confirms it in a dialog, and the presenter performs the withdrawal. Data arrives
 * in a fixed chain: initViews requests the user's points, showExchangePoints stores them and
 * requests wallet items, showExchangeItems caches the list and shows the first wallet, and
 * showWallet preselects that wallet's first cash option through showCash. The mode field,
 * recomputed by showCash and by the phone field's text watcher, decides whether the confirm button
 * leaves, focuses the phone field, or validates and submits. The withdrawal ends in
 * onWithdrawSuccess or onWithdrawFailed.
 */
package app.invite

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.base.RewardRepository
import app.dialog.CashPopup
import app.dialog.WalletPopup
import app.dialog.WithdrawPhoneDialog
import app.task.view.ExchangeView
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import com.garterel.uang.tugas.mvp.presenter.WithDrawPresenterImpl
import com.garterel.uang.tugas.net.RetrofitManager
import com.garterel.uang.tugas.utils.PrefsDataUtils

class WithdrawActivity : BaseActivity(), ExchangeView {

    // 1: not enough points, 2: wallet number still missing, 3: ready to submit
    private var mode = 1

    /**
     * The wallet currently shown; its cash options feed the cash popup.
     */
    private var exchangeItem: ExchangeItemEntity? = null
    /**
     * The cash option last passed to showCash; its id is sent with the withdrawal.
     */
    private var selectedCash: ExchangeItemEntity.CashEntity? = null
    /**
     * Wallet list cached by showExchangeItems, so later wallet clicks reuse it instead of
     * requesting again.
     */
    private var walletItems: List<ExchangeItemEntity>? = null
    /**
     * User's current points, set in showExchangePoints; showCash compares it with each option's
     * cost and reads it with !!, so it must be set before any cash option is shown.
     */
    private var point: Long? = null

    private val presenter: WithDrawPresenterImpl by lazy {
        WithDrawPresenterImpl(RewardRepository(RetrofitManager.service), lifecycleScope)
    }

    /**
     * Binds this view to the presenter during construction, which also builds the lazy presenter;
     * onDestroy clears the binding.
     */
    init {
        presenter.setRootView(this)
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, WithdrawActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews() {

        PrefsDataUtils.instance
            .putBoolean("key_is_show_interstitial", true)

        // The loading indicator is dismissed in showExchangeItems, at the end of the
        // points-then-wallets chain, or in onWithdrawFailed.
        showLoading2()
        presenter.refreshUserPoints()
    }

    override fun initData() {

        applyStatusBarStyle(statusBarStyleLight)

        findViewById<TextView>(R.id.tv_title).text = getAppContext()?.getString(R.string.withdraw_title)

        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(::onBackClick)
        findViewById<LinearLayout>(R.id.ll_wallet).setOnClickListener(::onWalletClick)
        findViewById<LinearLayout>(R.id.ll_cash).setOnClickListener(::onCashClick)
        findViewById<EditText>(R.id.et_wallet_num)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                @SuppressLint("UseCompatLoadingForDrawables")
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // While points are short (mode 1) typing changes nothing; otherwise more than
                    // 8 characters gives mode 3 and 8 or fewer gives mode 2, e.g. "081234567" (9
                    // chars) gives mode 3 and "08123456" gives mode 2, with the button and
                    // points-panel backgrounds swapped to match.
                    if (mode != 1) {
                        if (charSequence?.length!! > 8) {
                            findViewById<TextView>(R.id.btn_confirm).background = getDrawable(R.mipmap.cash_btn_s)
                            mode = 3
                            findViewById<LinearLayout>(R.id.ll_point).background = getDrawable(R.mipmap.point_bg_s)
                        } else {
                            findViewById<TextView>(R.id.btn_confirm).background = getDrawable(R.mipmap.cash_btn_n)
                            mode = 2
                            findViewById<LinearLayout>(R.id.ll_point).background = getDrawable(R.mipmap.point_bg_n)
                        }
                    }
                }

                override fun afterTextChanged(editable: Editable?) {
                }

            })
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(::onConfirmClick)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_layout
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Marks the wallet selector active; with no cached list it only requests wallet items, whose
     * answer goes through showExchangeItems and shows the first wallet rather than opening the
     * popup.
     */
    private fun onWalletClick(view: View) {
        findViewById<ImageView>(R.id.iv_wallet_sel).isSelected = true
        if (walletItems == null) {
            presenter.getWalletItem()
        } else {
            showWalletList(walletItems!!)
        }
    }

    /**
     * With no wallet yet it only requests wallet items; an empty option list does nothing, and a
     * single option also does nothing because showWallet has already selected it, so the popup
     * opens only for two or more options.
     */
    private fun onCashClick(view: View) {
        if (exchangeItem == null) {
            presenter.getWalletItem()
            return
        }
        if (exchangeItem!!.cashEntityList.isNullOrEmpty()) {
            return
        }
        if (exchangeItem!!.cashEntityList.size > 1) {
            findViewById<ImageView>(R.id.iv_cash_sel).isSelected = true

            showCashList(exchangeItem!!.cashEntityList)
        }

    }

    private fun onConfirmClick(view: View) {
        // Mode 1 closes the screen, mode 2 sends focus to the phone field, and mode 3 checks the
        // trimmed number before asking the presenter to confirm it.
        when (mode) {
            1 -> {
                finish()
            }
            2 -> {
                findViewById<EditText>(R.id.et_wallet_num).requestFocus()
            }
            3 -> {
                val phone = findViewById<EditText>(R.id.et_wallet_num).text.toString().trim()
                // Checked after trimming, so text that passed the watcher's length rule with
                // surrounding spaces can still fail here, e.g. " 08123456 " is 10 characters raw
                // but 8 trimmed.
                if (phone.length < 9) {
                    showToast(getString(R.string.input_9_to_14_num))
                    return
                }
                // Only numbers beginning with "08" or "8" go on to the phone confirmation; anything
                // else shows the same input hint and stops.
                if (phone.startsWith("08") || phone.startsWith("8")) {
                } else {
                    showToast(getString(R.string.input_9_to_14_num))
                    return
                }

                // Sends the trimmed number that the checks above ran on.
                presenter.showPhoneConfirm(phone)
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showCash(cashEntity: ExchangeItemEntity.CashEntity) {
        this.selectedCash = cashEntity
        // TextUtils.isEmpty treats null and "" alike, so either hides both the rule title and its
        // content.
        if (TextUtils.isEmpty(cashEntity.exchangeRules)) {
            findViewById<TextView>(R.id.tv_exchange_rule_title).visibility = View.GONE
            findViewById<TextView>(R.id.tv_exchange_rule_content).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_exchange_rule_title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_exchange_rule_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_exchange_rule_content).text = cashEntity.exchangeRules
        }

        findViewById<TextView>(R.id.tv_cash).text = cashEntity.cashAmountStr
        // Shows the option's cost as a negative figure, e.g. 1000 points appears as "-1000".
        findViewById<TextView>(R.id.tv_point).text = "-${cashEntity.points}"


        findViewById<ImageView>(R.id.iv_cash_sel).isSelected = false
        // Too few points, e.g. 500 against a 1000-point option, shows the do-more-task hint,
        // relabels the button and sets mode 1 so confirm just closes the screen. With enough
        // points, an empty phone field gives mode 2 and any text at all gives mode 3, leaving
        // length checks to onConfirmClick.
        if (point!! < cashEntity.points) {
            findViewById<TextView>(R.id.tv_do_more_task).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_confirm).background = getDrawable(R.mipmap.cash_btn_s)
            findViewById<TextView>(R.id.btn_confirm).text = getString(R.string.more)
            mode = 1
        } else {
            findViewById<TextView>(R.id.tv_do_more_task).visibility = View.GONE
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_wallet_num).text.toString())) {
                findViewById<TextView>(R.id.btn_confirm).background = getDrawable(R.mipmap.cash_btn_n)
                mode = 2
                findViewById<LinearLayout>(R.id.ll_point).background = getDrawable(R.mipmap.point_bg_n)
            } else {
                findViewById<TextView>(R.id.btn_confirm).background = getDrawable(R.mipmap.cash_btn_s)
                mode = 3
                findViewById<LinearLayout>(R.id.ll_point).background = getDrawable(R.mipmap.point_bg_s)
            }

            findViewById<TextView>(R.id.btn_confirm).text = getString(R.string.submit)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun showWallet(walletItem: ExchangeItemEntity) {
        this.exchangeItem = walletItem
        findViewById<TextView>(R.id.tv_wallet).text = walletItem.geteWalletStr()

        findViewById<ImageView>(R.id.iv_wallet_sel).isSelected = false

        // Selecting a wallet preselects its first cash option, if it has one, which also
        // recomputes the mode and the button state.
        walletItem.cashEntityList?.firstOrNull()?.let { showCash(it) }
    }

    /**
     * Opens a popup anchored to the cash row; choosing an item runs showCash, and dismissing
     * clears the cash selector's selected state. An empty list opens nothing.
     */
    fun showCashList(cashItemList: List<ExchangeItemEntity.CashEntity>) {
        if (cashItemList.isEmpty()) {
            return
        }
        val cashPopup = CashPopup()

        cashPopup.setClickListener(object : CashPopup.CashItemClickListener {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onItemClick(item: ExchangeItemEntity.CashEntity) {
                showCash(item)
            }

            override fun onDismiss() {
                findViewById<ImageView>(R.id.iv_cash_sel).isSelected = false
            }
        })

        cashPopup.show(this, cashItemList, findViewById<LinearLayout>(R.id.ll_cash))
    }

    /**
     * Same pattern for wallets: a choice runs showWallet, which replaces exchangeItem and
     * preselects that wallet's first cash option.
     */
    fun showWalletList(walletItemList: List<ExchangeItemEntity>) {
        if (walletItemList.isEmpty()) {
            return
        }
        val walletPopup = WalletPopup()
        walletPopup.setClickListener(object : WalletPopup.WalletItemClickListener {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onItemClick(item: ExchangeItemEntity) {
                showWallet(item)
            }

            override fun onDismiss() {
                findViewById<ImageView>(R.id.iv_wallet_sel).isSelected = false
            }
        })

        walletPopup.show(this, walletItemList, findViewById<LinearLayout>(R.id.ll_wallet))
    }

    /**
     * Always dismisses the loading indicator; only code -4001 shows the do_more_task message and
     * closes the screen, while other codes leave the form open.
     */
    override fun onWithdrawFailed(code: Int) {
        dismissLoading();
        if (code == -4001) {
            showToast(getString(R.string.do_more_task))
            finish()
        }
    }

    /**
     * Moves the cursor to the end of the current text so editing continues after the existing
     * digits.
     */
    override fun focusPhoneInput() {
        findViewById<EditText>(R.id.et_wallet_num).requestFocus()
        findViewById<EditText>(R.id.et_wallet_num)
            .setSelection(findViewById<EditText>(R.id.et_wallet_num).text.toString().length)
    }

    /**
     * Shows the number in a dialog; editing asks the presenter to refocus the phone field, while
     * withdrawing closes the dialog, shows loading and sends the selected cash option's id as a
     * string together with the number.
     */
    override fun showPhoneConfirm(phone: String) {

        val withdrawPhoneDialog = WithdrawPhoneDialog(this)
        withdrawPhoneDialog.setDialogClick(object : WithdrawPhoneDialog.DialogClickListener {
            override fun onEdit() {
                presenter.focusPhoneInput()
                withdrawPhoneDialog.dismiss()
            }

            override fun onWithdraw() {
                withdrawPhoneDialog.dismiss()
                showLoading2()
                presenter.withdraw(selectedCash?.id.toString(), phone)
            }
        })
        withdrawPhoneDialog.setPhone(phone)
        withdrawPhoneDialog.show()
    }

    /**
     * Ends the loading started from the confirm dialog, reports success and closes the screen.
     */
    override fun onWithdrawSuccess() {
        dismissLoading()
        showToast(getString(R.string.exchange_success))
        finish()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun showExchangeItems(walletItemList: List<ExchangeItemEntity>) {
        dismissLoading();
        walletItems = walletItemList
        // The first wallet, if any, is shown by default; the full list is kept so later wallet
        // clicks open the popup without another request.
        walletItemList.firstOrNull()?.let { showWallet(it) }
    }

    /**
     * Stores the points before requesting wallet items, so the showCash reached through
     * showExchangeItems has a value to compare against.
     */
    override fun showExchangePoints(curPoint: CurPointEntity) {
        point = curPoint.curPoint
        presenter.getWalletItem()
    }

    /**
     * Releases the view reference given to the presenter in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.clearRootView()
    }
}

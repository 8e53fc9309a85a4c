package app.invite

import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.RewardRepository
import app.dialog.CashPopup
import app.dialog.WalletPopup
import app.dialog.WithdrawPhoneDialog
import app.freshServer
import app.offlineApi
import app.request2.RequestParams
import app.signIn
import app.waitUntil
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import com.garterel.uang.tugas.net.RetrofitManager
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    @Before
    fun setUp() = freshServer()

    /** Signs [uid] in with [points] on the server and opens the withdraw screen once DANA's first option shows. */
    private fun open(uid: String, points: Long): WithdrawActivity {
        signIn(uid)
        // The ledger is changed under the ApiServer lock so the grant cannot interleave with a
        // request reading it.
        synchronized(ApiServer) {
            // Grants [points] as one task entry. The other fields are fixed.
            ApiServer.user(uid)!!.ledger += ApiServer.Entry(900, ApiServer.TYPE_TASK, "Grant", points, 2, "", "", 0)
        }
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // "Rp 10.000" is DANA's first cash option, so seeing it means the exchange items have
        // loaded.
        waitUntil { text(withdraw, R.id.tv_cash) == "Rp 10.000" }
        return withdraw
    }

    private fun text(a: WithdrawActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(a: WithdrawActivity, phone: String) = a.findViewById<EditText>(R.id.et_wallet_num).setText(phone)
    private fun confirm(a: WithdrawActivity) = a.findViewById<View>(R.id.btn_confirm).performClick()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun phoneDialogs() = ShadowDialog.getShownDialogs().count { it is WithdrawPhoneDialog }

    /** Opens the popup under [anchor] and taps its row reading [label]. */
    private fun choose(a: WithdrawActivity, anchor: Int, label: String): PopupWindow {
        a.findViewById<View>(anchor).performClick()
        // The popup is tracked on the application's shadow, not on the activity's.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val rows = popup.contentView.findViewById<RecyclerView>(R.id.rv_wallet)
        // The popup's list is never laid out on its own. Measuring and laying it out creates the
        // row views searched below.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_wallet_name).text.toString() == label }.performClick()
        return popup
    }

    /** Types a valid number and confirms it in the phone dialog. */
    private fun placeOrder(a: WithdrawActivity, phone: String) {
        type(a, phone)
        confirm(a)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(phone, dialog.findViewById<TextView>(R.id.tv_phone).text.toString())
        dialog.findViewById<View>(R.id.tv_withdraw).performClick()
        waitUntil { a.isFinishing }
    }

    @Test
    fun walletAndCashPopupsChooseTheOption() {
        val withdraw = open("wd-popups", 1500)
        assertEquals("DANA", text(withdraw, R.id.tv_wallet))

        val cash = choose(withdraw, R.id.ll_cash, "Rp 50.000")
        // Picking a row closes the popup.
        assertFalse(cash.isShowing)
        // Rp 50.000 costs 5000 points, more than the 1500 granted, so the button asks for more.
        assertEquals("-5000", text(withdraw, R.id.tv_point))
        assertEquals(withdraw.getString(R.string.more), text(withdraw, R.id.btn_confirm))

        choose(withdraw, R.id.ll_wallet, "OVO")
        assertEquals("OVO", text(withdraw, R.id.tv_wallet))
        // Switching wallet resets the cash option to that wallet's first entry.
        assertEquals("Rp 20.000", text(withdraw, R.id.tv_cash))
        assertEquals("Paid to your OVO account within 3 working days.", text(withdraw, R.id.tv_exchange_rule_content))
    }

    @Test
    fun phoneNumberRules() {
        val withdraw = open("wd-phone", 1500)
        // This number has 11 digits, yet it gets the same 9-to-14 message as a short one.
        type(withdraw, "71234567890")
        confirm(withdraw)
        assertEquals(withdraw.getString(R.string.input_9_to_14_num), toast())

        ShadowToast.reset()
        // Seven digits is too short.
        type(withdraw, "0812345")
        choose(withdraw, R.id.ll_cash, "Rp 10.000") // a typed number makes the option ready to submit
        confirm(withdraw)
        assertEquals(withdraw.getString(R.string.input_9_to_14_num), toast())
        // Neither rejected number opened the phone dialog.
        assertEquals(0, phoneDialogs())
    }

    @Test
    fun enoughPointsWaitForANumberOfNineDigits() {
        val withdraw = open("wd-modes", 1500)
        assertEquals(withdraw.getString(R.string.submit), text(withdraw, R.id.btn_confirm))
        // With no number typed, confirm opens nothing.
        confirm(withdraw)
        assertEquals(0, phoneDialogs())
        // Nine digits is the shortest number accepted.
        type(withdraw, "081234567")
        confirm(withdraw)
        assertEquals(1, phoneDialogs())
        // An eight-digit number opens no second dialog.
        type(withdraw, "08123456")
        confirm(withdraw)
        assertEquals(1, phoneDialogs())
        assertFalse(withdraw.isFinishing)
    }

    @Test
    fun confirmedOrderIsPlacedAndPointsDeducted() {
        val withdraw = open("wd-order", 1500)
        // Option 11 (Rp 10.000) costs 1000 points, so 1500 - 1000 leaves 500.
        placeOrder(withdraw, "081234567")

        val order = ApiServer.ordersOf("wd-order").single()
        assertEquals(11, order.cashId)
        assertEquals("081234567", order.phone)
        assertEquals(500L, ApiServer.pointsOf("wd-order"))
        assertEquals(withdraw.getString(R.string.exchange_success), toast())
    }

    @Test
    fun tooFewPointsAsksForMoreTasks() {
        val withdraw = open("wd-short", 500)
        // 500 points is below the 1000 that Rp 10.000 costs.
        assertEquals(withdraw.getString(R.string.more), text(withdraw, R.id.btn_confirm))
        assertEquals(View.VISIBLE, withdraw.findViewById<View>(R.id.tv_do_more_task).visibility)
        type(withdraw, "081234567") // a number does not lift the shortfall
        confirm(withdraw)
        // With a shortfall, confirm closes the screen and places no order, even with a valid
        // number typed.
        assertTrue(withdraw.isFinishing)
        assertTrue(ApiServer.ordersOf("wd-short").isEmpty())
    }

    @Test
    fun orderRefusedForShortPointsShowsDoMoreTasks() {
        val withdraw = open("wd-refused", 1500)
        // The direct order leaves 500 points. The screen still holds the 1500 it loaded with, so
        // its own order is refused by the server.
        runBlocking { // the points are spent elsewhere after the screen loaded
            RetrofitManager.service.submitExchangeOrder(
                RequestParams.sign(hashMapOf("exchange_item_id" to "11", "phone_number" to "0899999999")))
        }
        placeOrder(withdraw, "081234567")

        assertEquals(withdraw.getString(R.string.do_more_task), toast())
        // Only the direct order exists, and the balance stays at 500.
        assertEquals(1, ApiServer.ordersOf("wd-refused").size)
        assertEquals(500L, ApiServer.pointsOf("wd-refused"))
    }

    @Test
    fun popupsShownAgainListEachOptionOnce() {
        val withdraw = open("wd-again", 1500)
        val wallets = runBlocking { RetrofitManager.service.getExchangeItems(RequestParams.sign(null)).data!! }
        val anchor = withdraw.findViewById<View>(R.id.ll_wallet)
        fun rows(window: PopupWindow?) = window!!.contentView.findViewById<RecyclerView>(R.id.rv_wallet).adapter!!.itemCount

        // Each popup is shown twice. The adapter count would exceed the two options if a second
        // show added its rows again.
        val walletPopup = WalletPopup()
        walletPopup.show(withdraw, wallets, anchor)
        walletPopup.popupWindow!!.dismiss()
        walletPopup.show(withdraw, wallets, anchor)
        assertEquals(2, rows(walletPopup.popupWindow))

        val cashPopup = CashPopup()
        cashPopup.show(withdraw, wallets[0].cashEntityList, anchor)
        cashPopup.popupWindow!!.dismiss()
        cashPopup.show(withdraw, wallets[0].cashEntityList, anchor)
        assertEquals(2, rows(cashPopup.popupWindow))
    }

    @Test
    fun noWalletsOrAWalletWithoutCashOptionsLeaveTheShownOption() {
        val withdraw = open("wd-empty", 1500)
        // Both an empty list and a wallet with no cash options must leave the shown option alone
        // and the screen open.
        withdraw.showExchangeItems(emptyList())
        withdraw.showExchangeItems(listOf(ExchangeItemEntity().apply { cashEntityList = emptyList() }))
        assertEquals("Rp 10.000", text(withdraw, R.id.tv_cash))
        assertFalse(withdraw.isFinishing)
    }

    @Test
    fun failedRequestsReachTheCallerAsTheirOwnError() {
        // offlineApi makes every request fail. Each call must throw an IOException rather than
        // another error or a default value.
        val repository = RewardRepository(offlineApi())
        listOf<suspend () -> Any>({ repository.getCurPoint() }, { repository.getWalletItem() },
            { repository.loadPointPageData(1) }, { repository.loadTaskPageData(1) }).forEach { call ->
            assertThrows(IOException::class.java) { runBlocking { call() } }
        }
    }
}

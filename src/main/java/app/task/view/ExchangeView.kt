package app.task.view

import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import app.core.RootView

/**
 * Withdraw screen contract: the exchange items, the current points, the phone confirmation and the
 * withdrawal's result.
 */
interface ExchangeView : RootView {

    fun onWithdrawFailed(code: Int)

    fun onWithdrawSuccess()

    fun showExchangePoints(points: CurPointEntity)

    fun showPhoneConfirm(phone: String)

    fun showExchangeItems(items: List<ExchangeItemEntity>)

    fun focusPhoneInput()
}

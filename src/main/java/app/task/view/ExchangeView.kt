package app.task.view

import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import app.core.RootView

/**
 * Exchange screen contract for items, current points, count, errors and the empty case.
 */
interface ExchangeView : RootView {

    fun showExchangeCount(count: Int)

    fun hideExchangeLoading()

    fun showExchangePoints(points: CurPointEntity)

    fun showExchangeError(error: String)

    fun showExchangeItems(items: List<ExchangeItemEntity>)

    fun showExchangeEmpty()
}

/*
 * Points screen contract: a paged list of point entries and the current point balance.
 */
package app.task.view

import androidx.paging.PagingData
import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.PointEntity
import app.core.RootView

interface PointView: RootView {

    fun showPointPage(page: PagingData<PointEntity>)

    fun showCurPoints(data: CurPointEntity)
}

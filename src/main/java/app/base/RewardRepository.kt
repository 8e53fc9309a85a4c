/*
 * Loads reward data from TaskApi: the current point balance, exchange items, paged point history
 * and paged tasks, each returned as the response's unwrapped data. The two paged loaders send the
 * page number and pageSize as string query values. Only the point history loader also posts a
 * Boolean on the "list_no_data" LiveEventBus channel, so observers can switch to an empty state.
 */
package app.base

import com.garterel.uang.tugas.mvp.model.CurPointEntity
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import com.garterel.uang.tugas.mvp.model.PointEntity
import com.garterel.uang.tugas.mvp.model.TaskEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import app.request2.RequestParams
import app.request2.TaskApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method runs its request on Dispatchers.IO and signs its parameters with
 * RequestParams.sign, even when there are none to send. A failed request, or one without data,
 * is printed and thrown on to the caller.
 */
class RewardRepository(val api: TaskApi) {
    /**
     * Sent as the "limit" value in both paged loaders, so each page request asks for 10 rows.
     */
    val pageSize = 10

    suspend fun getCurPoint(): CurPointEntity {
        // Assigned inside the withContext block; the return is reached only when that block
        // finished, because every exception is rethrown, so the read never meets an unset
        // lateinit.
        lateinit var curPoint: CurPointEntity
        try {
            withContext(Dispatchers.IO) {
                val params = RequestParams.sign(HashMap())
                val res = api.getCurPoints(params)
                curPoint = res.data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

        return curPoint
    }

    suspend fun getWalletItem(): List<ExchangeItemEntity> {
        lateinit var walletItemList: List<ExchangeItemEntity>
        try {
            withContext(Dispatchers.IO) {
                val params = RequestParams.sign(HashMap())
                val res = api.getExchangeItems(params)
                walletItemList = res.data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        return walletItemList
    }


    suspend fun loadPointPageData(page: Int): List<PointEntity> {
        lateinit var pointList: List<PointEntity>

        try {
            withContext(Dispatchers.IO) {
                val query = HashMap<String, String>().apply {
                    put("page", page.toString())
                    put("limit", "$pageSize")
                }
                val params = RequestParams.sign(query)
                val res = api.getPointsDetail(params)

                pointList = res.data!!
                // Tells observers whether the first page came back empty
                if (pointList.isEmpty() && page == 1) {
                    LiveEventBus.get<Boolean>("list_no_data").post(true)
                } else {
                    LiveEventBus.get<Boolean>("list_no_data").post(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed later page posts nothing, so observers keep the last value they received.
            if (page == 1) {
                LiveEventBus.get<Boolean>("list_no_data").post(true)
            }
            throw e
        }

        return pointList
    }


    /**
     * Builds the same page and limit query as loadPointPageData but posts no event on any outcome.
     */
    suspend fun loadTaskPageData(page: Int): List<TaskEntity> {
        lateinit var taskList: List<TaskEntity>
        try {
            withContext(Dispatchers.IO) {
                val query = HashMap<String, String>().apply {
                    put("page", page.toString())
                    put("limit", "$pageSize")
                }
                val params = RequestParams.sign(query)
                val res = api.getTaskList(params)
                taskList = res.data!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

        return taskList
    }


}

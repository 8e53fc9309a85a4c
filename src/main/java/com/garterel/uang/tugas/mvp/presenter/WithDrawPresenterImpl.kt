/*
 * Presenter that drives an ExchangeView: it forwards phone prompts, loads the point balance and
 * wallet items, and submits withdrawal orders. Each network call runs on Dispatchers.IO inside the
 * lifecycle scope, and its result returns to the view on the scope's main dispatcher. rootView may
 * be null, so view calls are skipped when no view is attached. A response code of -1005 detaches
 * the view, and caught exceptions are only printed.
 */
package com.garterel.uang.tugas.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.base.RewardRepository
import app.core.RootViewHolder
import app.request2.RequestParams
import app.task.view.ExchangeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithDrawPresenterImpl(
    private val repository: RewardRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) :
    RootViewHolder<ExchangeView>() {

    fun showPhoneConfirm(phone: String) {
        rootView?.showPhoneConfirm(phone)
    }

    fun focusPhoneInput() {
        rootView?.focusPhoneInput()
    }

    fun getUserPoints() {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    repository.api.getCurPoints(
                        RequestParams.sign(hashMapOf())
                    )
                }
                // On CODE_OK the balance shown is read from repository.getCurPoint(), not from
                // this response; codes other than CODE_OK and -1005 change nothing on screen.
                when (response.code) {
                    response.CODE_OK -> rootView?.apply {
                        showExchangePoints(repository.getCurPoint())
                    }
                    -1005 -> rootView?.detach()
                    else -> {}
                }
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getWalletItem() {
        lifecycleScope.launch {
            try {
                // Because of rootView?.apply, getWalletItem is called only while a view is
                // attached, and it runs without switching to the IO dispatcher.
                rootView?.apply {
                    val item = repository.getWalletItem()
                    showExchangeItems(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshUserPoints() {
        getUserPoints()
    }

    fun withdraw(exchangeId: String, phoneNum: String) {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    // Both values are signed together with the request, so their keys must match
                    // what submitExchangeOrder expects.
                    val params = hashMapOf<String, String>()
                    params["exchange_item_id"] = exchangeId
                    params["phone_number"] = phoneNum
                    repository.api.submitExchangeOrder(
                        RequestParams.sign(params)
                    )
                }
                // Any code other than CODE_OK or -1005 is passed unchanged to onWithdrawFailed.
                when (response.code) {
                    response.CODE_OK -> {
                        rootView?.onWithdrawSuccess()
                        // a successful withdrawal is not logged
                        return@launch
                    }
                    -1005 -> rootView?.detach()
                    else -> rootView?.onWithdrawFailed(response.code)
                }
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

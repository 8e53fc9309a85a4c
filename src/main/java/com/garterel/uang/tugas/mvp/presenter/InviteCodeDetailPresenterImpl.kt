package com.garterel.uang.tugas.mvp.presenter

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.request2.RequestParams
import app.task.view.ShareView
import app.base.RewardRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.RootViewHolder

/**
 * Presenter that loads share info for the attached ShareView; every view call goes through
 * rootView and is skipped when it is null.
 */
class InviteCodeDetailPresenterImpl(
    private val repository: RewardRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) : RootViewHolder<ShareView>() {


    fun copyInviteCode(inviteCode: String) {
        rootView?.copyInviteCode(inviteCode)
    }

    fun getInviteDetail(paramsMap: HashMap<String, String>) {


        lifecycleScope.launch {
            try {
                // Request parameters are built and the call made on the IO dispatcher; only the
                // response handling returns to the launching dispatcher.
                val shareCode = withContext(Dispatchers.IO) {
                    val sinParams = RequestParams.sign(paramsMap)
                    repository.api.getShareInfo(sinParams)
                }
                if (shareCode.code == shareCode.CODE_OK) {
                    shareCode.data?.run {
                        rootView?.showShareInfo(this)
                    }
                } else if (shareCode.code == -1005) {
                    rootView?.detach()
                }

                Log.d("code", shareCode.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun shareInviteContent(inviteContent: String) {
        rootView?.shareInviteContent(inviteContent)

    }

    /**
     * Requests with an empty parameter map.
     */
    fun loadInviteDetail() {
        getInviteDetail(hashMapOf())
    }

}

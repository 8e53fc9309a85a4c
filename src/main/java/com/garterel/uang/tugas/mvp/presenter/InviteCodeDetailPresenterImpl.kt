/*
 * Loads share information on a lifecycle coroutine and hands it to the attached share view, while
 * the copy and share actions go straight to that view. getInviteDetail signs the parameter map,
 * fetches on the IO dispatcher, then acts on the response code back on the scope's dispatcher.
 */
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
                val response = withContext(Dispatchers.IO) {
                    repository.api.getShareInfo(RequestParams.sign(paramsMap))
                }
                if (response.code == response.CODE_OK) {
                    // A successful response with null data shows nothing.
                    response.data?.run {
                        rootView?.showShareInfo(this)
                    }
                } else if (response.code == -1005) {
                    rootView?.detach()
                }

                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                // A thrown exception is only printed, so the view gets no callback.
                e.printStackTrace()
            }
        }
    }

    fun shareInviteContent(inviteContent: String) {
        rootView?.shareInviteContent(inviteContent)

    }

    /**
     * Passes an empty parameter map to getInviteDetail.
     */
    fun loadInviteDetail() {
        getInviteDetail(hashMapOf())
    }

}

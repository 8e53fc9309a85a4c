package com.garterel.uang.tugas.mvp.presenter

import androidx.lifecycle.LifecycleCoroutineScope
import app.request2.RequestParams
import app.task.view.TaskRewardView
import app.base.RewardRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.RootViewHolder

/**
 * Presenter that submits an invitation code and reports the outcome to the attached
 * TaskRewardView.
 */
class InviteCodePresenterImpl(
    private val repository: RewardRepository,
    private val lifecycleScope: LifecycleCoroutineScope
) : RootViewHolder<TaskRewardView>() {


    fun submitInviteCode(paramsMap: HashMap<String, String>) {

        lifecycleScope.launch {
            try {
                val luckResp = withContext(Dispatchers.IO) {
                    val sinParams = RequestParams.sign(paramsMap)
                    repository.api.submitInvitationCode(sinParams)
                }

                // On success only the loading indicator is hidden; a failure passes the response
                // code to onInviteCodeFailed, and a request that throws passes the local code -16.
                if (luckResp.code == luckResp.CODE_OK) {
                    rootView?.onInviteCodeVerified()

                } else {
                    rootView?.onInviteCodeFailed(luckResp.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                rootView?.onInviteCodeFailed(-16)
            }


        }

    }

}

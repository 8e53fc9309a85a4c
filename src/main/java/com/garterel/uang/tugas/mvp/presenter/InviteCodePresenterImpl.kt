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
                val response = withContext(Dispatchers.IO) {
                    repository.api.submitInvitationCode(RequestParams.sign(paramsMap))
                }

                // On success only the loading indicator is hidden; a failure passes the response
                // code to onInviteCodeFailed, and a request that throws passes the local code -16.
                if (response.code == response.CODE_OK) {
                    rootView?.onInviteCodeVerified()

                } else {
                    rootView?.onInviteCodeFailed(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                rootView?.onInviteCodeFailed(-16)
            }


        }

    }

}

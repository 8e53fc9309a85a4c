package app.task.view

import app.core.RootView

/**
 * Invite code screen contract: the code was accepted, or failed with a code.
 */
interface TaskRewardView : RootView {

    fun onInviteCodeFailed(code: Int)

    fun onInviteCodeVerified()
}

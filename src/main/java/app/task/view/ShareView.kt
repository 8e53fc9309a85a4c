package app.task.view

import com.garterel.uang.tugas.mvp.model.ShareInfoEntity
import app.core.RootView

/**
 * Invite screen contract: copying the invite code, sharing the invite text, and the share info.
 */
interface ShareView : RootView {

    fun copyInviteCode(inviteCode: String)

    fun shareInviteContent(inviteContent: String)

    fun showShareInfo(entity: ShareInfoEntity)
}

package app.task.view

import com.garterel.uang.tugas.mvp.model.ShareInfoEntity
import app.core.RootView

/**
 * Screen contract for displaying share text, a share URL or full share info.
 */
interface ShareView : RootView {

    fun showShareText(text: String)

    fun showShareUrl(url: String)

    fun showShareInfo(entity: ShareInfoEntity)
}

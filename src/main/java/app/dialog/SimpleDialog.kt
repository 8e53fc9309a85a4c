/*
 * Dialog that only shows one fixed layout with the shared dialog theme.
 */
package app.dialog

import android.app.Dialog
import android.content.Context

/**
 *
 *   功能: 简单Dialog
 *
 */
class SimpleDialog internal constructor(context: Context?) :
    Dialog(context!!, 2131755240) {


    init {
        setContentView(2131427386)
    }
}

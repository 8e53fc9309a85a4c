/*
 * Message dialog: construction inflates its layout, and setMessage shows text given by a string
 * resource id.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

/**
 *
 *   功能: 消息提示Dialog
 *
 */
class MessageDialog internal constructor(context: Context?) :
    Dialog(context!!, 2131755240) {
    private var messageText: TextView? = null

    init {
        initView()
    }

    fun initView(){
        setContentView(2131427387)
        messageText = findViewById(2131231303)
    }

    fun setMessage(messageId: Int){
            messageText!!.setText(messageId)
    }
}

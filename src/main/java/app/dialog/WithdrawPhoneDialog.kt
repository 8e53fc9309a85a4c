/*
 * Dialog that shows a phone number with withdraw and edit actions, each forwarded to a
 * DialogClickListener. onStart sizes the window to 80% of the display width.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import app.base.BaseActivity
import com.garterel.uang.tugas.R

/**
 *
 *   功能: 更换手机号（提现时）
 *
 */
class WithdrawPhoneDialog internal constructor(private val context: Context?) :
    Dialog(context!!, 2131755240) {
    private lateinit var phoneText: TextView
    private lateinit var withdrawText: TextView
    private lateinit var editText: TextView
    /**
     * lateinit: setDialogClick must run before either action is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogClick: DialogClickListener

    init {

        setContentView(2131427384)
        phoneText = findViewById(R.id.tv_phone)
        withdrawText = findViewById(R.id.tv_withdraw)
        editText = findViewById(R.id.tv_edit)
    }
    /**
     * The click handlers are attached here, so the buttons only respond once setPhone has been
     * called.
     */
    fun setPhone(phone: String){
        phoneText.text=phone
        withdrawText.setOnClickListener {
            dialogClick.onWithdraw()
        }
        editText.setOnClickListener { dialogClick.onEdit() }
    }

    interface DialogClickListener{
        fun onWithdraw()
        fun onEdit()
    }

    fun setDialogClick(dialogClick: DialogClickListener){
        this.dialogClick=dialogClick
    }

    override fun onStart() {
        // Requires a BaseActivity context; any other context throws ClassCastException.
        val windowManager = (context as BaseActivity).windowManager
        val display = windowManager.defaultDisplay
        val window = window
        val attribute = window!!.attributes
        attribute.width = (display.width * 0.8).toInt()
        window.attributes = attribute
    }
}

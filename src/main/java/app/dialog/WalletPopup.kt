/*
 * Shows a drop-down list of withdrawal options under an anchor view and reports the one picked.
 * show fills walletList, creates the PopupWindow, sets up the RecyclerView and dims the activity.
 * The dismiss listener from darkenWindow restores opacity, clears popupWindow and calls onDismiss.
 * A row tap closes the popup and then passes the entry on. The listener is optional and is read
 * when a tap happens.
 */
package app.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.DisplayUtils
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity
import com.garterel.uang.tugas.mvp.ui.adapter.WalletItemAdapter

/**
 *
 *   功能:提现类型选择弹框
 *
 */
class WalletPopup {
    /**
     * The adapter holds this same instance, which is why show clears and refills it instead of
     * reassigning it.
     */
    val walletList = mutableListOf<ExchangeItemEntity>()
    lateinit var activity: Activity
    private lateinit var walletAdapter: WalletItemAdapter
    /**
     * Set by show and reset to null by the dismiss listener, so it is non-null only while the
     * popup is open.
     */
    var popupWindow: PopupWindow? = null
    private var clickListener: WalletItemClickListener? = null
    /**
     * Force-unwraps popupWindow, so it is only valid after show has built the window; the 0.8
     * alpha dims the activity behind the popup.
     */
    private fun darkenWindow(activity: Activity) {
        val layoutParams: WindowManager.LayoutParams = activity.window.attributes

        // 设置透明度为0.8
        layoutParams.alpha = 0.8f

        // 更新window的属性
        activity.window.attributes = layoutParams
        // Fires for a row tap, an outside touch or back alike, so the dimming is always undone.
        popupWindow!!.setOnDismissListener {
            val attributes = activity.window.attributes
            attributes.alpha = 1f
            activity.window.attributes = attributes
            popupWindow=null
            clickListener?.onDismiss()


        }
    }

    private fun initRecycler(view: View) {
        // Found in the popup's own inflated view, not in the activity.
        var rvWallet: RecyclerView = view.findViewById(R.id.rv_wallet)
        rvWallet.layoutManager = LinearLayoutManager(activity)
        walletAdapter = WalletItemAdapter(walletList)
        rvWallet.adapter = walletAdapter
        walletAdapter.setItemClickListener(object : WalletItemAdapter.ItemClickListener {
            override fun onItemClick(position: Int, data: ExchangeItemEntity) {
                // Dismissing first sends control through the dismiss listener's cleanup, then the
                // entry goes to the outer listener.
                popupWindow?.dismiss()
                clickListener?.onItemClick(data)
            }
        })


    }

    fun setClickListener(clickListener: WalletItemClickListener){
        this.clickListener=clickListener
    }

    /**
     * Entries replace those of an earlier show in walletList, which the adapter reads. Width is
     * screen width minus 32 dp, e.g. 1080 px at density 3 gives 984 px. The focusable flag lets an
     * outside touch or back dismiss it.
     */
    fun show(activity: Activity, walletList: List<ExchangeItemEntity>, view: View){
        this.activity=activity
        this.walletList.clear()
        this.walletList.addAll( walletList)
        val inflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(2131427499, null, false)
        val width: Int = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity,32f)
        popupWindow = PopupWindow(
            popupView,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        initRecycler(popupView)
        // Has to follow the construction above, because darkenWindow dereferences popupWindow with
        // !!.
        darkenWindow(activity)
        popupWindow!!.showAsDropDown(view,  0, 0,Gravity.CENTER)
    }

    /**
     * onDismiss is called on every close; onItemClick only when a row was chosen.
     */
    interface WalletItemClickListener{
        fun onDismiss()
        fun onItemClick(walletItemEntity: ExchangeItemEntity)
    }
}

/*
 * Shows a fixed list of cash entries in a RecyclerView, one item_wallet row per entry, each row
 * displaying only the entry's cash amount text. The list is read directly on every bind and count
 * call. Taps on a row go to the listener registered through setItemClickListener, which receives
 * the position and the entry.
 */
package com.garterel.uang.tugas.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity

class CashItemAdapter(private val mCashList: List<ExchangeItemEntity.CashEntity>) :
    RecyclerView.Adapter<CashItemAdapter.ViewHolder>() {
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private var itemClickListener: CashItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val walletNameView: TextView = itemView.findViewById(R.id.tv_wallet_name)
    }

    fun setItemClickListener(listener: CashItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallet, parent, false))
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fills the row view with its data.
        val item = mCashList[position]
        holder.walletNameView.text = item.cashAmountStr
        holder.itemView.setOnClickListener { v ->
            if (itemClickListener != null) {
                // The entry is looked up again from the list at the position captured when the row
                // was bound, rather than reusing item.
                itemClickListener!!.onItemClick(position, mCashList[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return mCashList.size
    }

    interface CashItemClickListener {
        fun onItemClick(position: Int, item: ExchangeItemEntity.CashEntity)
    }

}

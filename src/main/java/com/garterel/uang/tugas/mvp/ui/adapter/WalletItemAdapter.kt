/*
 * Shows the text of each ExchangeItemEntity's geteWalletStr() in a one-line row and reports taps
 * as the row position plus the entity at that position. The list is fixed at construction. The
 * click listener may be set at any time, because it is read only when a tap happens.
 */
package com.garterel.uang.tugas.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.ExchangeItemEntity

class WalletItemAdapter : RecyclerView.Adapter<WalletItemAdapter.ViewHolder> {
    private val walletList: List<ExchangeItemEntity>
    private var itemClickListener: ItemClickListener? = null


    constructor(walletList: List<ExchangeItemEntity>) : super() {
        this.walletList = walletList

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView =
            LayoutInflater.from(parent.context).inflate(
                2131427420, parent,
                false
            )

        return ViewHolder(itemView)


    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameView.text = walletList[position].geteWalletStr()
        // The lambda captures the position this row was bound at; the listener is looked up at tap
        // time, so taps made before setItemClickListener are ignored.
        holder.itemView.setOnClickListener {
            handleItemClick(position, it)
        }
    }

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface ItemClickListener {
        fun onItemClick(position: Int, data: ExchangeItemEntity)
    }

    /**
     * Reads walletList[position] on each tap, so the listener receives the index and entity the
     * row was bound with.
     */
    private fun handleItemClick(position: Int, v: View) {
        itemClickListener?.let {
            it.onItemClick(position, walletList[position])
        }


    }

    override fun getItemCount(): Int {
        return walletList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView

        init {
            nameView = itemView.findViewById<TextView>(R.id.tv_wallet_name)
        }
    }
}

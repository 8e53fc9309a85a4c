/*
 * Renders paged point records into item_point rows, choosing an icon, a type label, a signed point
 * value, a status label and an optional reason line from each record's numeric type and status
 * codes. PagingDataAdapter delivers the items and uses DIFF_CALLBACK to match rows by id and to
 * redraw a row when its record is no longer equal. The context used for strings and colors is
 * captured in onCreateViewHolder, so binding relies on RecyclerView creating a holder before
 * binding it. Taps on a row go to the listener registered with setItemClickListener, if there is
 * one.
 */
package com.garterel.uang.tugas.mvp.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import widget.IconImageView

import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.PointEntity

import app.log.ImageLoader

class PointAdapter :
    PagingDataAdapter<PointEntity, PointAdapter.ViewHolder>(DIFF_CALLBACK) {
    private var itemClickListener: PointItemClickListener? = null
    /**
     * Set from the parent in onCreateViewHolder; reading it before any holder has been created
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val iconView: IconImageView = itemView.findViewById(R.id.iv_task_type)
        val titleView: TextView = itemView.findViewById(R.id.tv_task_title)
        val typeView: TextView = itemView.findViewById(R.id.tv_point_type)
        val statusView: TextView = itemView.findViewById(R.id.tv_task_status)
        val pointView: TextView = itemView.findViewById(R.id.tv_point)
        val timeView: TextView = itemView.findViewById(R.id.tv_point_time)
        val reasonView: TextView = itemView.findViewById(R.id.tv_reason)
        val dividerView: View = itemView.findViewById(R.id.view_line)
    }

    fun setItemClickListener(listener: PointItemClickListener) {
        itemClickListener = listener
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fills the row view with its data.
        val item = getItem(position) ?: return
        // Hides the divider under the final row only. Both branches set visibility because a
        // recycled holder keeps the previous row's state.
        if (position == itemCount - 1) {
            holder.dividerView.visibility = View.INVISIBLE
        } else {
            holder.dividerView.visibility = View.VISIBLE
        }

        // Types 2 to 7 use bundled drawables. Any other type, including 1, loads item.icon through
        // ImageLoader.
        when(item.type){
            2 -> {
              holder.iconView.setImageResource(R.drawable.tx_jf_icon1)
            }
            3 -> {
                holder.iconView.setImageResource(R.drawable.tx_jf_icon4)
            }
            4 -> {
                holder.iconView.setImageResource(R.drawable.tx_jf_icon3)
            }
            5 -> {
                holder.iconView.setImageResource(R.drawable.tx_jf_icon2)
            }
            6 -> {
                holder.iconView.setImageResource(R.drawable.tx_jf_icon5)
            }
            7 -> {
                holder.iconView.setImageResource(R.drawable.tx_jf_icon6)
            }
            else -> {
                ImageLoader.loadImage(holder.itemView.context,item.icon, holder.iconView)
            }
        }
        holder.titleView.text = item.title
        // Type 2 records are shown as point exchanges with a visible status label. Every other
        // type is shown as earned points with the status label hidden.
        if(item.type != 2) {
            // Types 3 and 4 share the invite label, type 1 gets the new-user label, and any other
            // type gets the daily-task label.
            holder.typeView.text = when (item.type){
                1 -> mContext.getString(R.string.new_user)
                3 -> mContext.getString(R.string.invite_user)
                4 -> mContext.getString(R.string.invite_user)
                else -> mContext.getString(R.string.daily_task)
            }
            holder.statusView.visibility = View.GONE
            // Only a negative type 6 value is printed as-is, so -30 shows "-30" in the darker
            // green. Every other value gets a "+" prefix, so 30 shows "+30" in light green.
            if(item.type == 6 && item.points < 0){
                holder.pointView.text = "${item.points}"
                holder.pointView.setTextColor(ContextCompat.getColor(mContext, R.color.color_green))
            }else{
                holder.pointView.text = "+${item.points}"
                holder.pointView.setTextColor(ContextCompat.getColor(mContext, R.color.color_green_light))
            }
        }else {
            holder.typeView.text = mContext.getString(R.string.exchange_point)
            holder.statusView.visibility = View.VISIBLE
            // An unknown status code falls back to the same audit label and green color as status
            // 1.
            when(item.status) {
                1 -> {
                    holder.statusView.text = mContext.getString(R.string.status_audit)
                    holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_green))
                }
                2 -> {
                    holder.statusView.text = mContext.getString(R.string.status_issued)
                    holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_orange))
                }
                3 -> {
                    holder.statusView.text = mContext.getString(R.string.status_faild)
                    holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_red))
                }
                4 -> {
                    holder.statusView.text = mContext.getString(R.string.status_stoped)
                    holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_red))
                }
                else -> {
                    holder.statusView.text = mContext.getString(R.string.status_audit)
                    holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.color_green))
                }
            }
            // Exchanges always show a leading minus, so a points value of 500 is displayed as
            // "-500".
            holder.pointView.text = "-${item.points}"
            holder.pointView.setTextColor(ContextCompat.getColor(mContext, R.color.color_green))
        }
        // The reason line depends only on status, whatever the type. Status 3 or 4 shows
        // item.reason in red unless it is empty, status 1 shows arrivalDescription in green, and
        // any other status hides the line.
        if(item.status == 4 || item.status == 3){
            if(!TextUtils.isEmpty(item.reason)) {
                holder.reasonView.visibility = View.VISIBLE
                holder.reasonView.text = item.reason
                holder.reasonView.setTextColor(ContextCompat.getColor(mContext, R.color.color_red))
            }else{
                holder.reasonView.visibility = View.GONE
            }
        }else if(item.status == 1){
            holder.reasonView.visibility = View.VISIBLE
            holder.reasonView.text = item.arrivalDescription
            holder.reasonView.setTextColor(ContextCompat.getColor(mContext, R.color.color_green))
        } else{
            holder.reasonView.visibility = View.GONE
        }
        // item.ct is shown exactly as received, with no date formatting.
        holder.timeView.text = item.ct

        // The listener gets the position captured at bind time together with the item bound here.
        holder.itemView.setOnClickListener { v ->
            if(itemClickListener != null){
                itemClickListener!!.onItemClick(position, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Creates and returns new view holder that holds the inflated views.
        mContext = parent.context
        val viewHolder = ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point, parent, false))
        return viewHolder
    }

    companion object {
        /**
         * Rows with the same id count as the same record. Their contents are then compared with
         * equals() to decide whether the row must be rebound.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PointEntity>() {
            override fun areItemsTheSame(oldItem: PointEntity, newItem: PointEntity): Boolean {
                return oldItem.id == newItem.id
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: PointEntity, newItem: PointEntity): Boolean {
                return oldItem == newItem
            }
        }
    }

    interface PointItemClickListener{
        fun onItemClick(position: Int, item: PointEntity)
    }
}

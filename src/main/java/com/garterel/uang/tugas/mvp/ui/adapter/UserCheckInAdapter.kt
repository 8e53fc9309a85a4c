/*
 * Shows one cell per entry of rewardPoints. The first dayCount cells get one background and empty
 * text; later cells get another background and "+" plus their reward. The cell at index dayCount -
 * 1 is labelled "Today" and every other cell "Day n", counting from 1. Nothing here changes after
 * construction, so a different dayCount needs a new adapter.
 */
package com.garterel.uang.tugas.mvp.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.garterel.uang.tugas.R

import app.log.DisplayUtils

class UserCheckInAdapter(
    private val rewardPoints: List<Int>,
    private val dayCount: Int,
    private val context: Context
) : RecyclerView.Adapter<UserCheckInAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pointView: TextView
        val dayView: TextView

        init {
            pointView = itemView.findViewById(R.id.tv_day_check_in_point)
            dayView = itemView.findViewById(R.id.tv_day_check_in)
        }
    }

    init {
        DisplayUtils.dpToPx(context, 16F)
        DisplayUtils.dpToPx(context, 16F)
        DisplayUtils.dpToPx(context, 32F)
    }

    /**
     * Context.getDrawable(int) exists only from API 21, hence the API requirement.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: dayCount 3 gives cells 0 to 2 the first background and empty text and labels
        // cell 2 "Today"; cell 3 shows "+" plus rewardPoints[3] above "Day 4". With dayCount 0, no
        // cell is labelled "Today".
        if (position < dayCount) {
            holder.pointView.background =
                holder.itemView.context.getDrawable(2131492870)
            holder.pointView.text = ""
        } else {
            holder.pointView.background =
                holder.itemView.context.getDrawable(2131492894)
            holder.pointView.text = "+" + rewardPoints[position]
        }
        if (position == dayCount - 1) {
            holder.dayView.text = "Today"
        } else {
            holder.dayView.text = "Day " + (position + 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(2131427413, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return rewardPoints.size
    }
}

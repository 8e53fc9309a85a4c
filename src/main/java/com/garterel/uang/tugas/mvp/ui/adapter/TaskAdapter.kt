/*
 * Renders paged tasks into item_task rows. For promoted tasks, it runs a per-row countdown
 * coroutine in the supplied lifecycle scope that ticks once a second until the promotion ends and
 * then restores the normal point styling. Remaining time is measured from startElapsedTime, a
 * shared monotonic baseline that resetStartTime moves to the current moment. Each row's countdown
 * is therefore the task's promoteData.countdown minus the time that has passed since that
 * baseline. Each holder keeps its running Job, which onBindViewHolder cancels before starting one
 * for the newly bound promoted task.
 */
package com.garterel.uang.tugas.mvp.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import widget.IconImageView

import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.TaskEntity

import app.log.ImageLoader

import app.helper.time.CountdownFormatter

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TaskAdapter(private val mContext: Context, private val lifecycleScope: LifecycleCoroutineScope) :
    PagingDataAdapter<TaskEntity, TaskAdapter.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Reading of the monotonic millisecond clock taken when the adapter is constructed, unaffected
     * by wall-clock changes. Every row's countdown subtracts from this baseline.
     */
    private var startElapsedTime = SystemClock.elapsedRealtime()

    private var itemClickListener: TaskItemClickListener? = null

    interface TaskItemClickListener {
        fun onItemClick(position: Int, item: TaskEntity)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_task_title)
        val iconView: IconImageView = itemView.findViewById(R.id.iv_task_type)
        val pointView: TextView = itemView.findViewById(R.id.tv_task_point)
        val contentView: TextView = itemView.findViewById(R.id.tv_task_content)
        val oldPointView: TextView = itemView.findViewById(R.id.tv_task_old_point)
        val countTimeView: TextView = itemView.findViewById(R.id.tv_task_count_time)

        /**
         * Countdown coroutine that is currently writing into this holder's views, or null when
         * there is none.
         */
        var countDownJob:  Job? = null
    }

    /**
     * Moves the baseline to now, so countdowns started by later binds only subtract time passed
     * after this call. Jobs that are already running keep their original remaining time.
     */
    fun resetStartTime(){
        startElapsedTime = SystemClock.elapsedRealtime()
    }
    fun setItemClickListener(listener: TaskItemClickListener) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Fills the row view with its data.
        val item = getItem(position) ?: return
        holder.titleView.text = item.title
        holder.pointView.text = String.format(mContext.getString(R.string.task_point), item.points)
        holder.contentView.text = item.description
        // An empty description hides the content line entirely instead of leaving a blank gap.
        holder.contentView.visibility = if(item.description.isEmpty()) View.GONE else View.VISIBLE
        ImageLoader.loadImage(mContext, item.icon, holder.iconView)

        if(item.isPromote == 1){
            holder.oldPointView.visibility = View.VISIBLE
            holder.oldPointView.text = String.format(mContext.getString(R.string.task_point), item.promoteData.points)
            holder.pointView.setTextColor(mContext.resources.getColor(R.color.color_red))
            holder.pointView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.text_size_22_sp).toFloat())
            // Strike-through is OR-ed into the existing paint flags, so any other flags stay set.
            holder.oldPointView.paint.flags = holder.oldPointView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.countTimeView.visibility = View.VISIBLE

            // Cancels the job left over from the item this recycled holder showed before, so the
            // old timer stops writing to these views before a new one starts.
            if(holder.countDownJob != null){
                holder.countDownJob?.cancel()
                holder.countDownJob = null
            }

            // Worked example: a promoteData.countdown of 65000 ms, bound 5000 ms after the
            // baseline, leaves 60000 ms, so the row counts down 60 seconds.
            val elapsedTime = SystemClock.elapsedRealtime() - startElapsedTime
            val countDownTime = item.promoteData.countdown - elapsedTime
            holder.countDownJob = startCountDown(countDownTime, holder.countTimeView, holder.pointView, holder.oldPointView)
        }else{
            holder.pointView.setTextColor(mContext.resources.getColor(R.color.color_green_light))
            holder.pointView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.text_size_26_sp).toFloat())
            holder.oldPointView.visibility = View.GONE
            holder.countTimeView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener { v ->
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(position, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Creates and returns new view holder that holds the inflated views.
        val viewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false))
        return viewHolder
    }

    /**
     * Launched in the lifecycle scope, so it runs on the main thread, can touch views directly,
     * and is cancelled when that lifecycle is destroyed.
     */
    fun startCountDown(countdownTime: Long, tvTaskCountTime: TextView, tvTaskPoint: TextView, tvTaskOldPoint: TextView): Job {
        return lifecycleScope.launch {
            // Integer division drops partial seconds, so 60999 ms gives 60 ticks. Anything under
            // 1000 ms, including negative values, skips the loop and restores the styling
            // immediately. Each tick shows the remaining whole seconds and then waits one second.
            for (time in (countdownTime / 1000) downTo 1) {
                tvTaskCountTime.text = CountdownFormatter.format(time * 1000)
                delay(1000)
            }
            // Reached only when the loop finishes without being cancelled. It restores the
            // non-promoted color and 26sp size, and hides both the old price and the timer.
            tvTaskCountTime.visibility = View.GONE
            tvTaskPoint.setTextColor(mContext.resources.getColor(R.color.color_green_light))
            tvTaskPoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.resources.getDimensionPixelSize(R.dimen.text_size_26_sp).toFloat())
            tvTaskOldPoint.visibility = View.GONE
            tvTaskCountTime.visibility = View.GONE
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskEntity>() {
            // Rows with the same id count as the same task. Their contents are then compared with
            // equals() to decide whether the row must be rebound.
            override fun areItemsTheSame(oldItem: TaskEntity, newItem: TaskEntity): Boolean {
                return oldItem.id == newItem.id
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: TaskEntity,
                newItem: TaskEntity
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}

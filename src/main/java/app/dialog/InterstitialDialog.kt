/*
 * Shows a task prompt dialog. bind fills in the reminder text, task name, logo and remaining
 * points, and lists each task step as a numbered chip in a horizontal row. Views are looked up
 * once in the constructor, so bind can run any time after construction; the click handlers it sets
 * capture the entity from that call. Both the finish button and the close icon dismiss the dialog
 * and then report to the listener, but only when a listener is set. onStart widens the window to
 * 90% of the display.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.log.ImageLoader
import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.InterstitialDetailEntity
import com.google.android.material.imageview.ShapeableImageView

/**
 *
 *   功能: 插页Dialog
 *
 */
class InterstitialDialog internal constructor(private val context: Context) :
    Dialog(context, 2131755240) {
    private lateinit var contentText: TextView
    private lateinit var closeIcon: ImageView
    private lateinit var taskNameText: TextView
    private lateinit var stepsList: RecyclerView
    private lateinit var restPointText: TextView
    private lateinit var finishButton: TextView
    private lateinit var taskLogo: ShapeableImageView
    /**
     * Optional; while it is null, neither the finish button nor the close icon reacts to taps.
     */
    private var clickListener: InterstitialClickListener? = null

    init {

        setContentView(2131427385)
        contentText = findViewById(R.id.tv_content);
        closeIcon = findViewById(R.id.iv_close_dialog)
        taskNameText = findViewById(R.id.tv_task_name)
        stepsList = findViewById(R.id.rv_complete_steps)
        restPointText = findViewById(R.id.tv_task_rest_point)
        finishButton = findViewById(R.id.tv_finish_task)
        taskLogo = findViewById(R.id.iv_task_logo)
    }

    fun setClickListener(clickListener: InterstitialClickListener?){
        this.clickListener=clickListener
    }

    fun bind(interstitialDetail: InterstitialDetailEntity){
        contentText.text=interstitialDetail.interstitialRule.remindWords
        taskNameText.text=interstitialDetail.interstitialTask.name
        // A new adapter is built on each bind, so step states always match the task just passed
        // in.
        stepsList.adapter=StepAdapter(interstitialDetail.interstitialTask)
        stepsList.layoutManager=LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        restPointText.text=interstitialDetail.interstitialTask.restPoints.toString()
        // The same restPoints value is used as the format argument of the button label string.
        finishButton.text=context.getString(2131689661,interstitialDetail.interstitialTask.restPoints)
        ImageLoader.loadImage(context, interstitialDetail.interstitialTask.icon, taskLogo)
        // apply runs only for a non-null listener, so the dismiss call is skipped too when none is
        // set.
        finishButton.setOnClickListener { clickListener?.apply {
            dismiss()
            onFinishClick(interstitialDetail)
        } }
        closeIcon.setOnClickListener { clickListener?.apply {
            dismiss()
            onRuleClick(interstitialDetail.interstitialRule)
        } }
    }

    /**
     * Works out one done or not-done flag per step from the task up front, then draws each step as
     * its 1-based number.
     */
    class StepAdapter(val task: InterstitialDetailEntity.InterstitialTask): RecyclerView.Adapter<StepAdapter.StepViewHolder>(){
        val stepStates=mutableListOf<Boolean>()

        init {
            // Treats unfinishedStepOffset as 1-based, so 0-based step i counts as done when i+1 is
            // below it. For example, totalSteps 5 and offset 3 give [true, true, false, false,
            // false]. A totalSteps of zero or less gives an empty list and no rows.
            for (i in 0 until task.totalSteps){
                if (i+1<task.unfinishedStepOffset){
                    stepStates.add(true)
                }else stepStates.add(false)
            }
        }

        class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var stepText: TextView = itemView.findViewById(R.id.tv_task_step)
        }

        @SuppressLint("ResourceAsColor")
        override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
            // Both branches set isSelected and the colour, because a recycled holder would
            // otherwise keep the previous row's look.
            if(stepStates[position]){
                holder.stepText.isSelected=true
                holder.stepText.setTextColor(holder.itemView.context.resources.getColor(2131034380))
            }else {
                holder.stepText.isSelected=false
                holder.stepText.setTextColor(holder.itemView.context.resources.getColor(2131034149))
            }
            // Labels are 1-based, so position 0 shows "1".
            holder.stepText.text=(position+1).toString()

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(2131427415, parent, false)
            return StepViewHolder(view)
        }

        override fun getItemCount(): Int {
            return stepStates.size
        }

    }

    override fun onStart() {
        super.onStart()
        // Assumes the context is a BaseActivity; any other context throws ClassCastException here.
        val windowManager = (context as BaseActivity).windowManager
        val display = windowManager?.defaultDisplay
        val window = window
        val attribute = window!!.attributes
        if (display != null) {
            attribute.width = (display.width * 0.9).toInt()
        }
        window.attributes = attribute

    }

    interface InterstitialClickListener{
        fun onFinishClick(interstitialDetail: InterstitialDetailEntity)
        fun onRuleClick(interstitialRule: InterstitialDetailEntity.InterstitialRule)

    }
}

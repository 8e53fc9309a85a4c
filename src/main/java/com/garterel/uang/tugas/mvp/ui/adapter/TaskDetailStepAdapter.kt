/*
 * Feeds a RecyclerView with one header row for a task, followed by one row per entry of its
 * stepsList. The header shows the icon and title, then either a plain point total or a promotion
 * block; in the promotion case it hands the countdown TextView to the listener through
 * onPromoteBound. Each step row shows its number, description, points and completion state.
 * Image-upload steps also get an upload area, whose thumbnail comes from the shared imgList for
 * the adapter's currentStep and from the step's uploadImage otherwise. Upload and remove taps go
 * through private handlers that check currentStep again before calling TaskStepClickListener.
 */
package com.garterel.uang.tugas.mvp.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import widget.RemoteImageView

import com.garterel.uang.tugas.R
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import com.google.android.material.textview.MaterialTextView

import app.log.ImageLoader

import java.io.File

class TaskDetailStepAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private var taskDetail: TaskDetailEntity
    /**
     * Held by reference, not copied, so files the host adds to or clears from this list show on
     * the next bind or tap without a new adapter.
     */
    private var imgList: ArrayList<File>
    private var clickListener: TaskStepClickListener? = null
    private val context: Context
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; position 0 is
     * always the header.
     */
    val headerViewType = 1
    val itemViewType = 2

    /**
     * A step number, compared with StepsEntity.stepNum and not with a position, naming the step
     * that may take a locally picked image; it is seeded from the entity at construction and
     * afterwards changed only by setCurrentStep.
     */
    private var currentStep = 0

    constructor(
        taskDetail: TaskDetailEntity,
        imgList: ArrayList<File>,
        context: Context
    ) : super() {
        this.taskDetail = taskDetail
        this.imgList = imgList
        this.context = context
        currentStep = taskDetail.currentStep
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateTaskDetail(taskDetailEntity: TaskDetailEntity) {
        taskDetail = taskDetailEntity
        notifyDataSetChanged()
    }

    // One extra row for the header.
    override fun getItemCount(): Int {
        // An empty stepsList still gives a count of 1, the header alone.
        return taskDetail.stepsList.size + 1

    }

    override fun getItemViewType(position: Int): Int {

        return if (position == 0) headerViewType else itemViewType

    }

    /**
     * Only stores the value and makes no notify call, so rows already on screen keep their old
     * upload state until they are bound again, for example by updateTaskDetail.
     */
    fun setCurrentStep(step: Int) {
        this.currentStep = step
    }

    fun setClickListener(iTaskStepClickListener: TaskStepClickListener) {
        this.clickListener = iTaskStepClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is HeaderViewHolder) {
            ImageLoader.loadImage(context, taskDetail.icon, holder.iconView)
            holder.titleView.text = taskDetail.title
            // Promotion branch: hides the plain total and shows the points value beside
            // promotePoint struck through, both formatted with task_point.
            if (taskDetail.isPromote == 1) {

                holder.promoteLayout.visibility = View.VISIBLE
                holder.pointAddView.visibility = View.GONE
                holder.totalPointView.visibility = View.GONE
                holder.promotePointView.text =
                    String.format(
                        context.getString(R.string.task_point),
                        taskDetail.points
                    )
                holder.oldPointView.text =
                    String.format(
                        context.getString(R.string.task_point),
                        taskDetail.promoteData.promotePoint
                    )
                // The strike-through flag is OR-ed into the existing paint flags, so other flags
                // already on the text stay set.
                holder.oldPointView.paint.flags = holder.oldPointView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                // The listener gets the countdown view on every header bind and decides what is
                // drawn in it.
                if (clickListener != null) {
                    clickListener?.apply {
                        onPromoteBound(taskDetail, holder.countTimeView)
                    }
                }
            } else {
                holder.promoteLayout.visibility = View.GONE
                holder.pointAddView.visibility = View.VISIBLE
                holder.totalPointView.visibility = View.VISIBLE
                holder.totalPointView.text = taskDetail.points.toString()
            }

        } else if (holder is ItemViewHolder) {
            // Step rows start after the header row.
            val data = taskDetail.stepsList[position - 1]
            holder.stepNumView.text =
                String.format(context.getString(R.string.step_num), data.stepNum)
            holder.contentView.text = data.stepDesc

            // isComplete == 1 swaps all point views for the check icon; any other value shows the
            // plain step points, which the promotion block further down may replace.
            if (data.isComplete == 1) {
                holder.completedIcon.visibility = View.VISIBLE
                holder.stepPointView.visibility = View.GONE
                holder.oldPointView.visibility = View.GONE
                holder.promotePointView.visibility = View.GONE
            } else {
                holder.completedIcon.visibility = View.GONE
                holder.stepPointView.visibility = View.VISIBLE
                holder.stepPointView.text =
                    String.format(context.getString(R.string.step_point), data.points)

            }

            // taskDetail.currentStep is compared with the adapter position, which is the step
            // index plus one, so the third step sits at position 3; the row is highlighted only
            // for an unfinished task whose step has no nextClickTime. Both selection flags and
            // both colours are set in each branch because a recycled holder keeps the previous
            // row's state.
            if (taskDetail.currentStep == position && taskDetail.isCompleted == 0
                && TextUtils.isEmpty(data.nextClickTime)
            ) {
                holder.stepNumView.isSelected = true
                holder.itemLayout.isSelected = true
                holder.stepNumView.setTextColor(context.resources.getColor(2131034380))
                holder.contentView.setTextColor(context.resources.getColor(2131034146))
            } else {
                holder.stepNumView.isSelected = false
                holder.itemLayout.isSelected = false
                holder.stepNumView.setTextColor(context.resources.getColor(2131034147))
                holder.contentView.setTextColor(context.resources.getColor(2131034147))
            }

            // The upload area appears only for steps whose confirm type is TASK_TYPE_UPLOAD_IMG;
            // inside it, the guide sample shows only when guideUploadImage is non-empty.
            if (data.fullPointConfirmType == TaskDetailEntity.StepsEntity.TASK_TYPE_UPLOAD_IMG) {
                holder.uploadLayout.visibility = View.VISIBLE
                if (TextUtils.isEmpty(data.guideUploadImage)) {
                    holder.guideLayout.visibility = View.GONE
                } else {
                    holder.guideLayout.visibility = View.VISIBLE
                    ImageLoader.loadImage(context, data.guideUploadImage, holder.guideImageView)

                }


                // Only the adapter's current step of an unfinished task takes a locally picked
                // image. Just imgList[0] is shown, the add button while there is none, and the
                // add controls stay enabled.
                if (currentStep == data.stepNum && taskDetail.isCompleted == 0) {

                    if (imgList.isNotEmpty()) {
                        holder.addImgView.visibility = View.GONE
                        holder.deleteImgView.visibility = View.VISIBLE
                        holder.stepImageView.visibility = View.VISIBLE
                        ImageLoader.loadImage(
                            context,
                            imgList[0].path,
                            holder.stepImageView
                        )
                    } else {
                        holder.addImgView.visibility = View.VISIBLE
                        holder.deleteImgView.visibility = View.GONE
                        holder.stepImageView.visibility = View.GONE
                    }
                    holder.addImgLayout.isEnabled = true
                    holder.addImgView.isEnabled = true
                } else {
                    // Any other step, or every step once the task is completed, shows its
                    // uploadImage read-only; when there is none, the add icon shows but stays
                    // disabled.
                    if (TextUtils.isEmpty(data.uploadImage)) {
                        holder.addImgView.visibility = View.VISIBLE
                        holder.deleteImgView.visibility = View.GONE
                        holder.stepImageView.visibility = View.GONE

                    } else {
                        holder.addImgView.visibility = View.GONE
                        holder.deleteImgView.visibility = View.GONE
                        holder.stepImageView.visibility = View.VISIBLE
                        ImageLoader.loadImage(context, data.uploadImage, holder.stepImageView)
                    }
                    holder.addImgLayout.isEnabled = false
                    holder.addImgView.isEnabled = false
                }
                // Listeners are attached only if clickListener is already set at bind time; a
                // listener set later reaches these views only after they are bound again.
                if (clickListener != null) {
                    holder.addImgView.setOnClickListener {
                        onUploadClick(data, it)
                    }

                    holder.deleteImgView.setOnClickListener {
                        onRemoveClick(data, it)
                    }

                    holder.guideImageView.setOnClickListener {
                        onGuideClick(data, it)
                    }

                    holder.stepImageView.setOnClickListener {
                        onImageClick(data, it)
                    }

                }


            } else {
                holder.uploadLayout.visibility = View.GONE
            }

            // Promotion pricing applies to unfinished steps only; completed steps keep the state
            // set above.
            if (data.isComplete == 0) {
                if (taskDetail.isPromote == 1) {


                    // stepPointArray is indexed like stepsList, so it needs an entry for every
                    // step. The struck-through value shows only when it differs from points;
                    // otherwise the plain step points show alone.
                    val originPoint = taskDetail.promoteData.stepPointArray[position - 1]
                    // Example: originPoint 50 with points 80 shows 50 struck through and 80 beside
                    // it, and hides stepPointView.
                    if (originPoint != data.points) {
                        holder.oldPointView.visibility = View.VISIBLE
                        holder.promotePointView.visibility = View.VISIBLE
                        holder.stepPointView.visibility = View.GONE
                        holder.oldPointView.paint.flags = holder.oldPointView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.oldPointView.text =
                            String.format(
                                context.getString(R.string.step_point),
                                originPoint
                            )
                        holder.promotePointView.text =
                            String.format(
                                context.getString(R.string.step_point),
                                data.points
                            )
                    } else {
                        holder.oldPointView.visibility = View.GONE
                        holder.promotePointView.visibility = View.GONE
                    }
                } else {
                    // Without a promotion the promotion views are hidden again, because a recycled
                    // holder may still be showing them.
                    holder.oldPointView.visibility = View.GONE
                    holder.promotePointView.visibility = View.GONE
                    holder.stepPointView.visibility = View.VISIBLE
                    holder.stepPointView.text =
                        String.format(context.getString(R.string.step_point), data.points)
                }
            }
        }


    }

    /**
     * Inflates the header or the step layout by view type; any code other than headerViewType gets
     * a step row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == headerViewType) {
            val headerView = inflater.inflate(2131427418, parent, false)

            HeaderViewHolder(headerView)
        } else {
            val itemView = inflater.inflate(2131427419, parent, false)

            ItemViewHolder(itemView)
        }


    }


    /**
     * These listeners are attached on every upload step, so the step match is checked here, and a
     * tap on any other step does nothing.
     */
    private fun onUploadClick(data: TaskDetailEntity.StepsEntity, v: View) {
        if (currentStep == data.stepNum) {

            clickListener?.let {
                it.onStepUploadClick(data)
            }
        }
    }

    /**
     * Same step check as onUploadClick; the adapter itself never changes imgList, so the removal
     * is left to the listener.
     */
    private fun onRemoveClick(data: TaskDetailEntity.StepsEntity, v: View) {
        if (currentStep == data.stepNum) {

            clickListener?.let {
                it.onImageRemove()
            }
        }


    }

    /**
     * Passes the step's guideUploadImage with no step check, so a tap works on every step that
     * shows a guide.
     */
    private fun onGuideClick(data: TaskDetailEntity.StepsEntity, v: View) {

        clickListener?.let {
            it.onGuideImageClick(data.guideUploadImage)
        }


    }


    /**
     * For the adapter's current step, prefers the locally picked file over the step's uploadImage;
     * other steps show their own uploadImage.
     */
    private fun onImageClick(data: TaskDetailEntity.StepsEntity, v: View) {
        // Example: with one picked file and currentStep 2, tapping step 2 previews that file's
        // path, while tapping step 1 previews step 1's uploadImage; an empty imgList always falls
        // back to uploadImage.
        if (imgList.isNotEmpty() && currentStep == data.stepNum) {
            clickListener?.let {
                it.onImagePreview(imgList[0].path)
            }
        } else {
            clickListener?.let {
                it.onImagePreview(data.uploadImage)
            }

        }


    }

    /**
     * Host callbacks, invoked from header binding and from the click handlers, and only while a
     * listener is set.
     */
    interface TaskStepClickListener {
        fun onStepUploadClick(entity: TaskDetailEntity.StepsEntity)
        fun onGuideImageClick(url: String)
        fun onImageRemove()
        fun onPromoteBound(entity: TaskDetailEntity, textView: TextView)
        fun onImagePreview(imageUri: String)
    }


    /**
     * Views of the header layout, looked up once per inflated header so that binding does not
     * search the view tree again.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: RemoteImageView
        val titleView: MaterialTextView
        val totalPointView: MaterialTextView
        val pointAddView: TextView
        val promoteLayout: ConstraintLayout
        val promotePointView: TextView
        val oldPointView: TextView
        val countTimeView: TextView

        init {
            iconView = itemView.findViewById(R.id.iv_task_detail)
            titleView = itemView.findViewById(R.id.tv_task_detail_title)
            totalPointView = itemView.findViewById(R.id.tv_task_detail_total_point)
            pointAddView = itemView.findViewById(R.id.tv_task_point_add)
            promoteLayout = itemView.findViewById(R.id.cl_promote)
            promotePointView = itemView.findViewById(R.id.tv_task_promote_point)
            oldPointView = itemView.findViewById(R.id.tv_task_old_point)
            countTimeView = itemView.findViewById(R.id.tv_task_count_time)
        }
    }


    /**
     * Views of one step row; the upload, guide and promotion views are shown or hidden on each
     * bind, because holders are reused across steps.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepNumView: MaterialTextView
        val stepPointView: MaterialTextView
        val contentView: MaterialTextView
        val completedIcon: AppCompatImageView
        val itemLayout: RelativeLayout
        val uploadLayout: ConstraintLayout
        val guideLayout: ConstraintLayout
        val guideImageView: RemoteImageView
        val addImgLayout: ConstraintLayout
        val stepImageView: ImageView
        val deleteImgView: ImageView
        val addImgView: ImageView
        val oldPointView: MaterialTextView
        val promotePointView: MaterialTextView


        init {
            stepNumView = itemView.findViewById(R.id.tv_task_step_num)
            stepPointView = itemView.findViewById(R.id.tv_task_step_point)
            contentView = itemView.findViewById(R.id.tv_task_step_content)
            completedIcon = itemView.findViewById(R.id.iv_step_completed)
            itemLayout = itemView.findViewById(R.id.rl_item)
            uploadLayout = itemView.findViewById(R.id.cl_task_step_upload_img)
            guideLayout = itemView.findViewById(R.id.cl_task_step_img_example)
            guideImageView = itemView.findViewById(R.id.iv_task_step_example_img)
            addImgLayout = itemView.findViewById(R.id.cl_task_step_img_add)
            deleteImgView = itemView.findViewById(R.id.iv_task_step_delete_img)
            stepImageView = itemView.findViewById(R.id.iv_task_step_img)
            addImgView = itemView.findViewById(R.id.iv_task_step_add_img)
            oldPointView = itemView.findViewById(R.id.tv_task_step_old_point)
            promotePointView = itemView.findViewById(R.id.tv_task_step_promote_point)


        }
    }
}

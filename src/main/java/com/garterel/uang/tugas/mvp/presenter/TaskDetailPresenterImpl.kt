/*
 * Runs the task-detail screen's four server calls (fetch details, upload proof images, finish a
 * task, act on the current step), each as a coroutine in the lifecycle scope, so it is cancelled
 * when that lifecycle ends. Each call builds its parameter map inside withContext(Dispatchers.IO),
 * passes it through RequestParams.sign, then reports back to rootView after returning to the
 * launching context. Success is response.code equal to response.CODE_OK; any other code goes to
 * the view's matching failure callback. Results are dropped when rootView is null, and only
 * uploadImage reports exceptions to the view.
 */
package com.garterel.uang.tugas.mvp.presenter

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import app.base.RewardRepository
import app.core.RootViewHolder
import app.request2.RequestParams
import app.task.view.TaskDetailView
import com.garterel.uang.tugas.mvp.model.TaskDetailEntity
import java.io.File
import java.net.SocketTimeoutException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TaskDetailPresenterImpl(private val repository: RewardRepository, private val lifecycleScope: LifecycleCoroutineScope) : RootViewHolder<TaskDetailView>(){

    fun getTaskDetail(adid: String,clickUrl:String){
        this.lifecycleScope.launch{
            try {
                val response = withContext(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["adid"] = adid
                    // The rurl field is sent only when a click URL is given; an empty string
                    // leaves it out.
                    if (!TextUtils.isEmpty(clickUrl)) {
                        map["rurl"] = clickUrl
                    }
                    repository.api.getTaskDetail(RequestParams.sign(map))
                }

                if (response.code == response.CODE_OK) {
                    // A success code with null data shows nothing and calls no failure callback
                    // either.
                    response.data?.let { taskDetailEntity ->
                        rootView?.showTaskDetailInfo(taskDetailEntity)
                    }
                } else {
                    rootView?.onTaskDetailFailed(response.code)
                }
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    fun uploadImage(adid:String,step:Int, imageList:ArrayList<File>){
        this.lifecycleScope.launch{
            try {
                val response = withContext(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["adid"] = adid
                    map["step"] = step.toString()
                    // Stays null for an empty list, so the upload request then carries only the
                    // signed fields.
                    var filesParts: Array<MultipartBody.Part>? = null
                    if (!imageList.isEmpty()) {
                        // Builds one part per file, all under the same form field "file" with the
                        // file's own name; two images give two "file" parts.
                        filesParts = Array(imageList.size) { i ->
                            val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageList[i])
                            MultipartBody.Part.createFormData("file", imageList[i].name, requestFile)
                        }
                    }
                    repository.api.uploadTaskImage(RequestParams.sign(map), filesParts)
                }

                if (response.code == response.CODE_OK) {
                    rootView?.onImageUploaded()
                } else {
                    rootView?.onUploadFailed(response.code)
                }
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                // local error codes for the view: -17 on timeout, -16 for any other failure; a
                // cancelled upload (the screen is closing) is passed on, not shown
                when (e) {
                    is CancellationException -> throw e
                    is SocketTimeoutException -> rootView?.onUploadFailed(-17)
                    else -> {
                        rootView?.onUploadFailed(-16)
                    }
                }
                // Reached for timeouts and other failures only, since a cancellation is rethrown
                // above.
                e.printStackTrace()
            }
        }
    }

    fun completeTask(clickId: String) {
        this.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["click_id"] = clickId
                    repository.api.finishTaskStep(RequestParams.sign(map))
                }

                if (response.code == response.CODE_OK) {
                    // A success code with null data triggers no callback.
                    if (response.data != null) {
                        rootView?.onTaskCompleted()
                    }
                } else {
                    rootView?.onCompleteTaskFailed(response.code)
                }

                Log.d("finishTaskSteps code :", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun doTaskAction(taskDetailEntity:TaskDetailEntity) {
        this.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["adid"] = taskDetailEntity.id.toString()
                    // currentStep is read as 1-based: step 1 selects stepsList[0]. A currentStep
                    // of 0 or past the list size throws here, and the catch below only prints it.
                    map["step_id"] = (taskDetailEntity.stepsList.get(taskDetailEntity.currentStep - 1).id.toString())
                    repository.api.taskAction(RequestParams.sign(map))
                }

                if (response.code == response.CODE_OK) {
                    // The view is refreshed with the same entity and step number passed in;
                    // nothing here advances currentStep.
                    rootView?.showTaskDetailAt(taskDetailEntity, taskDetailEntity.currentStep)
                } else {
                    rootView?.onTaskActionFailed(response.code)
                }
                Log.d("code", response.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

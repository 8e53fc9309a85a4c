/*
 * Sends a package name to the server's install-package endpoint in the background and logs the
 * response code. A single lazily created, synchronized shared instance serves all callers.
 */
package com.garterel.uang.tugas.utils.db

import android.util.Log
import app.request2.RequestParams
import com.garterel.uang.tugas.net.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportPkgHelper {
    companion object {
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ReportPkgHelper()
        }
    }

    /**
     *上报任务包名
     */
    fun reportTaskPkg(taskPkg: String) {
        // Launches on the IO dispatcher in a new scope tied to no lifecycle, so the call returns
        // at once and failures are only printed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    val params = HashMap<String, String>()
                    params["package"] = taskPkg
                    // The params map passes through RequestParams.sign before it is sent.
                    RetrofitManager.service.installPackage(
                            RequestParams.sign(params)
                    )
                }
                Log.i("ReportPkgHelper","report installed pkg code = ${result.code}")
            } catch (e: Exception) {
                e.printStackTrace()

            }
        }
    }
}

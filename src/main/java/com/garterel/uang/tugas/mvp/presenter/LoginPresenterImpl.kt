/*
 * Drives the login screen: it forwards privacy and terms requests to the attached LoginView, signs
 * and sends a login request, records device details and reports new-user registrations to
 * AppsFlyer. Network and advertising-ID lookups run on Dispatchers.IO inside the lifecycle scope,
 * and their results are applied back on that scope's dispatcher, where rootView is used. rootView
 * may be null when no view is attached, so each view call here is null-safe. initAdvertisingId
 * calls saveDeviceInfo after storing the ID, and saveDeviceInfo writes both to AppInfo and to the
 * preferences store.
 */
package com.garterel.uang.tugas.mvp.presenter

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import hu.B
import app.core.RootViewHolder
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.garterel.uang.tugas.mvp.model.LoginEntity
import com.garterel.uang.tugas.utils.PrefsDataUtils
import app.info.AppInfo
import app.task.view.LoginView
import app.request2.RequestParams
import device.DeviceUtils
import common.utils.device.ScreenUtils
import common.utils.device.ads.AdIdUtils
import common.utils.device.net.MacUtils
import app.network.NetworkUtils
import app.base.RewardRepository
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutines started by this presenter run in the lifecycle scope passed in, so they are cancelled
 * when that lifecycle ends.
 */
class LoginPresenterImpl(private val repository: RewardRepository, private val lifecycleCoroutineScope: LifecycleCoroutineScope) :
    RootViewHolder<LoginView>() {

    fun showPrivacyPolicy() {
        rootView?.showPrivacyPolicy();

    }

    fun showTerms() {
        rootView?.showTerms();
    }

    /**
     * paramsMap is signed by RequestParams.sign before it is sent, and the login call runs off the
     * main thread.
     */
    fun googleLogin(paramsMap: HashMap<String, String>) {
        lifecycleCoroutineScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    repository.api.login(RequestParams.sign(paramsMap))
                }
                // A success code with null data calls neither showLoginResult nor
                // hideLoginLoading, so the loading state stays on screen.
                if (result.code == result.CODE_OK) {
                    result.data?.let {
                        rootView?.showLoginResult(it)
                    }
                } else {
                    rootView?.hideLoginLoading()
                }
                Log.d("code", result.code.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                // A request that throws, for example offline, also ends the loading state.
                rootView?.hideLoginLoading()
            }
        }
    }

    // Collects device details into AppInfo and caches them in the preferences
    fun saveDeviceInfo() {
        val androidId: String = DeviceUtils.getAndroidId(B.instance)
        val appVersionName: String = DeviceUtils.getAppVersionName(B.instance)
        val language: String = DeviceUtils.getLanguage()
        val country: String = DeviceUtils.getCountry()
        val mac: String = MacUtils.getMac(B.instance)
        val screenSize: IntArray? = ScreenUtils.getScreenSize(B.instance)
        AppInfo.getInstance().setUserId(androidId)
        AppInfo.getInstance().setAppVersion(appVersionName)
        AppInfo.getInstance().setLocale(language)
        AppInfo.getInstance().setOsc(country)
        AppInfo.getInstance().setPackageName(mac)
        AppInfo.getInstance().setNetwork(NetworkUtils.getNetwork(B.instance))
        // Screen size is applied only when exactly two values come back, index 0 as width and
        // index 1 as height. Otherwise AppInfo keeps its earlier dimensions.
        if (screenSize != null && screenSize.size == 2) {
            AppInfo.getInstance().setScreenWidth(screenSize[0])
            AppInfo.getInstance().setScreenHeight(screenSize[1])
        }
        // Only these five values are persisted, while the network type and screen size are kept
        // only in AppInfo.
        PrefsDataUtils.instance.putString("androidId", androidId)
        PrefsDataUtils.instance.putString("appVersionName", appVersionName)
        PrefsDataUtils.instance.putString("language", language)
        PrefsDataUtils.instance.putString("country", country)
        PrefsDataUtils.instance.putString("mac", mac)
    }

    /**
     * Returning users, where isNew is false, are only logged. For a new user the AppsFlyer SDK is
     * started first and then a COMPLETE_REGISTRATION event is sent, with the uid as the customer
     * user ID.
     */
    fun trackRegistration(loginEntity: LoginEntity) {
        if (!loginEntity.isNew) {
            Log.v("google_account", "had register")
            return
        }
        AppsFlyerLib.getInstance().start(AppInfo.getInstance().getContext())
        val params: MutableMap<String, Any> = HashMap()
        params["af_description"] = "New user register"
        params["af_customer_user_id"] = loginEntity.uid
        AppsFlyerLib.getInstance().setDebugLog(true)
        AppsFlyerLib.getInstance()
            .logEvent(AppInfo.getInstance().getContext(), AFInAppEventType.COMPLETE_REGISTRATION, params)
        Log.v("google_account", "New user registerr")
    }

    fun initAdvertisingId() {
        // The lookup is skipped when AppInfo already holds an ad ID, so once the ID is set, later
        // calls do nothing.
        if (TextUtils.isEmpty(AppInfo.getInstance().getGoogleAdId())) {
            lifecycleCoroutineScope.launch {
                try {
                    val googleAdId = withContext(Dispatchers.IO) {
                        AdIdUtils.getGoogleAdId(B.instance)
                    }
                    AppInfo.getInstance().setGoogleAdId(googleAdId)
                    PrefsDataUtils.instance.putString("googleAdId", googleAdId)
                    // Device info is refreshed only after the ad ID is stored. If the lookup
                    // throws, neither the ID nor the device info is saved by this call.
                    saveDeviceInfo()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


}

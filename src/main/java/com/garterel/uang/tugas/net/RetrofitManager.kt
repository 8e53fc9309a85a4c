/*
 * Builds the Retrofit client for TaskApi once, on first use. Its OkHttp client logs full request
 * and response bodies through the app logger. The base URL comes from a system property, with a
 * fixed fallback. Gson converts payloads, and a coroutine call adapter handles the async calls.
 */
package com.garterel.uang.tugas.net

import app.log.createLogger
import app.log.logJson
import app.log.logVerbose
import app.request2.TaskApi
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {


	private val logger = createLogger(RetrofitManager::class.java)

	/**
	 * This is read once, when the object is first initialised, and the fallback is used only when
	 * the "api.base_url" property is unset.
	 */
	val baseUrl: String = System.getProperty("api.base_url") ?: "https://api.example"



	private fun logMessage(log: String) {
		logger.logVerbose { log }
		logger.logJson(false) { log }
	}

	private  fun createOkHttpClient(): OkHttpClient {
		val loggingInterceptor =
			HttpLoggingInterceptor { message -> logMessage(message) }.apply { level = HttpLoggingInterceptor.Level.BODY }
		return OkHttpClient.Builder()
			.addInterceptor(loggingInterceptor)
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.writeTimeout(15, TimeUnit.SECONDS)
			.build()
	}

	private  fun createRetrofit(): Retrofit {
		return Retrofit.Builder()
			.baseUrl(baseUrl)
			.addConverterFactory(GsonConverterFactory.create())
			.addCallAdapterFactory(CoroutineCallAdapterFactory())
			.client(createOkHttpClient())
			.build()
	}

	/**
	 * Synchronized lazy initialisation keeps a single Retrofit instance even when several threads
	 * reach it at the same time.
	 */
	val service: TaskApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
		createRetrofit().create(TaskApi::class.java)
	}

}

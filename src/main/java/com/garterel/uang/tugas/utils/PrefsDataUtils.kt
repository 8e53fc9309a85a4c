/*
 * Wraps one private SharedPreferences file as a singleton that is created lazily. The getters fall
 * back to fixed defaults, and the setters write asynchronously.
 */
package com.garterel.uang.tugas.utils

import android.content.Context
import android.content.SharedPreferences
import hu.B
import kotlin.LazyThreadSafetyMode

class PrefsDataUtils private constructor() {

	/**
	 * This must be declared before init, because property initialisers and init blocks run in
	 * declaration order.
	 */
	private val prefsName = B.instance.packageName

	private var prefs: SharedPreferences

	init {
		prefs = B.instance.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
	}

	fun getBoolean(key: String?): Boolean {
		return prefs.getBoolean(key, false)
	}

	fun getBooleanDefaultTrue(key: String?): Boolean {
		return prefs.getBoolean(key, true)
	}

	fun getInt(key: String?): Int {
		return prefs.getInt(key, 0)
	}

	fun getString(key: String?): String? {
		// A missing key returns an empty string rather than null.
		return prefs.getString(key, "")
	}

	fun putBoolean(key: String?, value: Boolean) {
		val edit = prefs.edit()
		edit.putBoolean(key, value)
		// apply() writes to disk in the background, but reads made straight after already see the
		// new value in memory.
		edit.apply()
	}

	fun putString(key: String?, value: String?) {
		val edit = prefs.edit()
		edit.putString(key, value)
		edit.apply()
	}

	companion object {
		/**
		 * The constructor is private, so this is the only way to get an instance, and it is built
		 * on first access.
		 */
		val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
			PrefsDataUtils()
		}
	}
}

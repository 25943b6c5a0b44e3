/*
 * Process-wide wrapper around the default SharedPreferences: init stores the instance once, and
 * every getter and setter then reads or edits it.
 */
package app.billing

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object Preferences {

	/**
	 * Set only by init; calling any other method before init throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var sharedPreferences: SharedPreferences

	fun init(context: Context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
	}

	/**
	 * Each write uses apply, so the in-memory value changes at once while the disk write happens
	 * in the background.
	 */
	fun remove(key: String?) {
		sharedPreferences.edit().remove(key).apply()
	}

	fun getBoolean(key: String, defaultValue: Boolean): Boolean {
		return sharedPreferences.getBoolean(key, defaultValue)
	}

	fun getInt(key: String, defaultValue: Int): Int {
		return sharedPreferences.getInt(key, defaultValue)
	}

	/**
	 * Returns 0 when no value is stored and no default is passed.
	 */
	fun getLong(key: String, defaultValue: Long = 0L): Long {
		return sharedPreferences.getLong(key, defaultValue)
	}

	fun getString(key: String, defaultValue: String?): String? {
		return sharedPreferences.getString(key, defaultValue)
	}

	fun setBoolean(key: String?, value: Boolean) {
		sharedPreferences.edit().putBoolean(key, value).apply()
	}

	fun setInt(key: String?, value: Int) {
		sharedPreferences.edit().putInt(key, value).apply()
	}

	fun putLong(key: String?, value: Long) {
		sharedPreferences.edit().putLong(key, value).apply()
	}

	fun setString(key: String?, value: String?) {
		sharedPreferences.edit().putString(key, value).apply()
	}
}

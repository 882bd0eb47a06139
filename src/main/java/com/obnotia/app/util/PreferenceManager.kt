/*
 * Wraps the default SharedPreferences behind one lazily created instance and offers typed read and
 * write helpers. Writes use apply, so they are saved asynchronously. Reads return null, false or
 * the given default when a key is absent.
 */
package com.obnotia.app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager.getDefaultSharedPreferences

class PreferenceManager private constructor(context: Context) {

    private var sharedPreferences: SharedPreferences? = null

    init {
        sharedPreferences = getDefaultSharedPreferences(context)
    }


    fun writeString(key: String, value: String) {
        sharedPreferences!!.edit().putString(key, value).apply()
    }

    fun readString(key: String): String? {
        return sharedPreferences!!.getString(key, null)
    }

    fun writeBoolean(key: String, value: Boolean) {
        sharedPreferences!!.edit().putBoolean(key, value).apply()
    }

    fun readBoolean(key: String): Boolean {
        return sharedPreferences!!.getBoolean(key, false)
    }

    /**
     * Returns the given value when the key is missing.
     */
    fun readBoolean(key: String, value: Boolean): Boolean {
        return sharedPreferences!!.getBoolean(key, value)
    }

    /**
     * Takes a PreferenceKey instead of a raw string and returns 0 when the key is absent.
     */
    fun readLong(key: PreferenceKey, defaultValue: Long = 0): Long {
        return sharedPreferences!!.getLong(key.value, defaultValue)
    }

    fun writeLong(key: PreferenceKey, value: Long) {
        sharedPreferences!!.edit().putLong(key.value, value).apply()
    }

    companion object {
        private var instance: PreferenceManager? = null

        /**
         * The first caller's context creates the instance, and contexts from later calls are
         * ignored.
         */
        fun getInstance(context: Context): PreferenceManager {
            if (instance == null) {
                instance = PreferenceManager(context)
            }
            return instance!!
        }
    }
}

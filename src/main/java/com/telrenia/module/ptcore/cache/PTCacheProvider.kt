/*
 * Stores and reads PT values in the given SharedPreferences under prefixed keys, writing with
 * apply. Because absent values read as "" or 0, has is the way to tell missing from stored-empty.
 */
package com.telrenia.module.ptcore.cache

import android.content.SharedPreferences

/** PT values kept in the app's preferences under a "pt_" prefix; absent values read as "" and 0. */
class PTCacheProvider(private val prefs: SharedPreferences) {
    /**
     * Tells a stored "" or 0 apart from a missing key.
     */
    fun has(key: String): Boolean = prefs.contains(PREFIX + key)

    fun getString(key: String): String = prefs.getString(PREFIX + key, null) ?: ""

    /**
     * A null value removes the key, after which getString gives "".
     */
    fun storeString(key: String, value: String?) = prefs.edit().putString(PREFIX + key, value).apply()

    fun getLong(key: String): Long = prefs.getLong(PREFIX + key, 0)

    fun storeLong(key: String, value: Long) = prefs.edit().putLong(PREFIX + key, value).apply()

    private companion object {
        const val PREFIX = "pt_"
    }
}

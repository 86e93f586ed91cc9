package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.util.SingletonHolder
import java.io.InputStreamReader
import java.util.Properties

/** Reads res/raw/<name>.properties (UTF-8); empty when the resource or the context is missing. */
internal fun Context?.rawProperties(name: String): Properties {
    val props = Properties()
    val id = this?.resources?.getIdentifier(name, "raw", packageName) ?: 0
    if (id != 0) {
        InputStreamReader(this!!.resources.openRawResource(id), Charsets.UTF_8).use { props.load(it) }
    }
    return props
}

/** App settings flags from res/raw/settings.properties. */
class SettingsManager(context: Context?) {
    private val settings = context?.applicationContext.rawProperties("settings")

    fun getBoolean(key: String): Boolean = settings.getProperty(key)?.trim().toBoolean()

    fun getString(key: String): String? = settings.getProperty(key)?.trim()

    fun areTabsVisible(): Boolean = getBoolean("tabs_visible")

    companion object : SingletonHolder<SettingsManager, Context?>(::SettingsManager) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}

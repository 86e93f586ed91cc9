package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.util.SingletonHolder

/** Versions of the content data and of the info texts shipped with the app (settings.properties). */
class VersionManager(context: Context?) {
    private val settings = SettingsManager.from(context)

    val dataVersion: Int
        get() = settings.getString("data_version")?.toIntOrNull() ?: 0

    val infoVersion: Int
        get() = settings.getString("info_version")?.toIntOrNull() ?: 0

    companion object : SingletonHolder<VersionManager, Context?>(::VersionManager)
}

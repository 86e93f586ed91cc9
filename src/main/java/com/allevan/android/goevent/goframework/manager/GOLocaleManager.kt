package com.allevan.android.goevent.goframework.manager

import android.content.Context
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder
import java.util.Locale

/**
 * The app's languages (settings.properties "languages", e.g. "en,fr") and the selected one. The
 * index is stored as text under PreferenceKeys.languageKey(), as the settings list writes it; with
 * nothing stored the device language is chosen when offered, else the first one.
 */
class GOLocaleManager(context: Context?) {
    private val store = context?.let { PreferenceStore("goevent", it.applicationContext ?: it) }
    private val languages: List<String> = SettingsManager.from(context).getString("languages")
        ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty().ifEmpty { listOf("en") }

    fun getLanguages(): List<String> = languages

    fun getLanguageCount(): Int = languages.size

    fun getSelectedLanguageIndex(): Int {
        val stored = store?.getString(PreferenceKeys.languageKey(), null)?.toIntOrNull()
        if (stored != null && stored in languages.indices) return stored
        return languages.indexOf(Locale.getDefault().language).coerceAtLeast(0)
    }

    fun setSelectedLanguageIndex(index: Int) {
        if (index in languages.indices) {
            store?.edit()?.putString(PreferenceKeys.languageKey(), index.toString())?.apply()
        }
    }

    fun getCurrentLocale(): Locale? = Locale(languages[getSelectedLanguageIndex()])

    companion object : SingletonHolder<GOLocaleManager, Context?>(::GOLocaleManager) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}

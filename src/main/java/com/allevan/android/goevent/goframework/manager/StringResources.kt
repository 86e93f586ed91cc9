package com.allevan.android.goevent.goframework.manager

import android.content.Context
import android.text.Html
import net.pelvevik.androidcolocator.util.SingletonHolder
import java.util.Properties

/**
 * Texts by numeric id, in the language GOLocaleManager selects, from res/raw/texts_<lang>.properties.
 * An id with no text gives "". A content id has one text per content type under "<id>.<type>"
 * (4 the HTML body, 5 the title).
 */
class StringResources(context: Context?) {
    private val appContext = context?.applicationContext ?: context
    private val texts = HashMap<String, Properties>()

    private fun texts(language: String): Properties =
        synchronized(texts) { texts.getOrPut(language) { appContext.rawProperties("texts_$language") } }

    private fun lookup(key: String): String? =
        texts(GOLocaleManager.from(appContext).getCurrentLocale()!!.language).getProperty(key)

    fun getString(id: Int): String = lookup(id.toString()) ?: ""

    fun getText(id: Int): String = getString(id)

    fun getString(id: Int, type: Int, context: Context?): String = lookup("$id.$type") ?: ""

    /** The content text with its HTML rendered to plain text. */
    @Suppress("DEPRECATION")
    fun getFormattedString(id: Int, type: Int, context: Context?): String =
        Html.fromHtml(getString(id, type, context)).toString().trim()

    object StringKey {
        const val ordering_majority_ordering_title = 250010
    }

    companion object : SingletonHolder<StringResources, Context?>(::StringResources) {
        @JvmStatic fun getInstance(context: Context?) = from(context)
    }
}

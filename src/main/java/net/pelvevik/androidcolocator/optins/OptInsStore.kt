package net.pelvevik.androidcolocator.optins

import android.content.Context
import com.allevan.android.goevent.goframework.manager.StringResources
import com.allevan.android.goevent.goframework.optins.model.NotificationOptIns
import com.allevan.railbird.R
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import org.json.JSONArray
import org.json.JSONObject

/**
 * The notification opt-ins configured in res/raw/optins.json (id, name, label text id, default
 * state) and the states the user saved, kept as JSON {id: enabled} under optInsNotificationsKey().
 */
class OptInsStore(context: Context?) {
    private val context = context?.applicationContext
    private val store get() = context?.let { PreferenceStore("goevent", it) }

    /** The configured opt-ins with their saved (else default) states, by id; null when none are configured. */
    fun load(): Map<Int, NotificationOptIns>? {
        val ctx = context ?: return null
        val config = JSONArray(ctx.resources.openRawResource(R.raw.optins).bufferedReader().use { it.readText() })
        if (config.length() == 0) return null
        val saved = JSONObject(store?.getString(PreferenceKeys.optInsNotificationsKey(), null) ?: "{}")
        val texts = StringResources.from(ctx)
        val optIns = LinkedHashMap<Int, NotificationOptIns>()
        for (i in 0 until config.length()) {
            val item = config.getJSONObject(i)
            val id = item.getInt("id")
            optIns[id] = NotificationOptIns(
                id,
                item.getString("name"),
                saved.optBoolean(id.toString(), item.optBoolean("enabled")),
                texts.getString(item.getInt("label"))
            )
        }
        return optIns
    }

    /** Replaces the saved states with those of [optIns]. */
    fun save(optIns: Map<Int, NotificationOptIns>) {
        val json = JSONObject()
        optIns.values.forEach { json.put(it.id.toString(), it.isEnabled) }
        store?.edit()?.putString(PreferenceKeys.optInsNotificationsKey(), json.toString())?.apply()
    }
}

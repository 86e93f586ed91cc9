/*
 * Stores a token for each provider by reading the stored JSON map, inserting or replacing one
 * entry and writing the whole map back as JSON.
 */
package com.allevan.android.goevent.goframework.authentication.provider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys

/** The services' tokens, kept as one JSON map (provider key -> token) in the preferences. */
object AuthenticationTokenBag {

    enum class TokenProviderKey(val key: String) { Showclix("showclix") }

    fun depositToken(token: String, provider: TokenProviderKey, preferences: PreferenceStore) {
        val gson = Gson()
        // A missing preference starts an empty map, so the first deposit creates the bag.
        val bag: HashMap<String, String> = preferences.getString(PreferenceKeys.tokenBagKey(), null)
            ?.let { gson.fromJson<HashMap<String, String>>(it, object : TypeToken<HashMap<String, String>>() {}.type) }
            ?: HashMap()
        // The provider's key is the map key, so depositing "b" for a provider that already holds
        // "a" replaces "a"; other providers' entries are kept.
        bag[provider.key] = token
        preferences.putString(PreferenceKeys.tokenBagKey(), gson.toJson(bag))
    }
}

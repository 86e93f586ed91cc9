/*
 * Reads and writes one preference string. Every write also updates LiveNationManager's
 * registration flag, and the constructor first aligns that flag with the stored state.
 */
package com.allevan.android.goevent.goframework.evidon

import android.content.Context
import com.allevan.android.goevent.goframework.manager.LiveNationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.SingletonHolder

/**
 * The user's data-sharing consent, kept locally: "default" (applied without asking), "granted"
 * or "denied". A default or granted consent registers the user with Live Nation.
 */
class ConsentProvider(context: Context?) {
    /**
     * Null without a context; then nothing is read or stored, and consent counts as absent.
     */
    private val store = context?.applicationContext?.let { PreferenceStore("goevent", it) }

    init {
        LiveNationManager.setRegistered(isGranted())
    }

    /**
     * True for any recorded choice, denied included; only a state never set gives false.
     */
    fun hasConsent(): Boolean = state() != null

    fun isGranted(): Boolean = state().let { it == DEFAULT || it == GRANTED }

    fun applyDefaultConsent(scope: CoroutineScope) {
        // The write happens inside the coroutine, so isGranted called right after this may still
        // return the old answer.
        scope.launch { setState(DEFAULT) }
    }

    /** Records the consent the user has just given on the consent step. */
    fun requestConsent(scope: CoroutineScope) {
        scope.launch { setState(GRANTED) }
    }

    /**
     * Runs synchronously, unlike applyDefaultConsent and requestConsent.
     */
    fun setConsent(granted: Boolean) = setState(if (granted) GRANTED else DENIED)

    private fun state(): String? = store?.getString(KEY, null)

    private fun setState(state: String) {
        store?.edit()?.putString(KEY, state)?.apply()
        // Default and granted register, and only denied unregisters, which matches isGranted.
        LiveNationManager.setRegistered(state != DENIED)
    }

    companion object : SingletonHolder<ConsentProvider, Context?>(::ConsentProvider) {
        private const val KEY = "evidon_consent"
        private const val DEFAULT = "default"
        private const val GRANTED = "granted"
        private const val DENIED = "denied"
    }
}

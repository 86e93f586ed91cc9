/*
 * Derives the provider from one stored boolean: true means Facebook, false or missing means none.
 * setAuthenticationProviderType writes that boolean and can notify the registered OnLogin
 * listeners. attachPreference turns a settings entry into a sign-out action and registers the
 * listener. On click the entry logs out, tracks the logout and clears the provider with
 * notification. A listener stays registered until removeListener is called.
 */
package com.allevan.android.goevent.goframework.manager

import android.content.Context
import androidx.preference.Preference
import com.allevan.android.goevent.goframework.authentication.provider.AuthenticationProviderInterface
import com.allevan.android.goevent.goframework.authentication.provider.FacebookAuthenticationProvider
import net.pelvevik.androidcolocator.analytics.MetricEvent
import net.pelvevik.androidcolocator.storage.PreferenceStore
import net.pelvevik.androidcolocator.util.PreferenceKeys
import net.pelvevik.androidcolocator.util.SingletonHolder
import java.util.Locale

/** Which sign-in provider the user chose (Facebook or none), and the settings entry to sign out. */
class AuthenticationManager private constructor(context: Context?) {

    private var context = context?.applicationContext
    private val listeners = LinkedHashSet<AuthenticationProviderInterface.OnLogin>()

    /**
     * Builds a new PreferenceStore on each call; null while no context has been supplied.
     */
    private fun store() = context?.let { PreferenceStore("goevent", it) }

    private fun provider(): AuthenticationProviderInterface? =
        if (store()?.getBoolean(PreferenceKeys.facebookKey(), false) == true) FacebookAuthenticationProvider else null

    fun getProviderType(): String? = provider()?.type

    /** Makes Facebook the provider (or none); [notify] tells the listeners it connected or went away. */
    fun setAuthenticationProviderType(facebook: Boolean, notify: Boolean) {
        store()?.putBoolean(PreferenceKeys.facebookKey(), facebook)
        if (notify) {
            // Iterates over a copy, so a listener may remove itself during its callback without a
            // ConcurrentModificationException.
            listeners.toList().forEach { if (facebook) it.onServiceConnected() else it.onServiceDisconnected() }
        }
    }

    /** Sets up [preference] as "sign out" of the signed-in provider; null when nobody is signed in. */
    fun attachPreference(preference: Preference?, listener: AuthenticationProviderInterface.OnLogin): Preference? {
        val ctx = context ?: return null
        // Also null when the flag is set but the provider reports no session, e.g. the Facebook
        // flag is true but there is no access token.
        val provider = provider()?.takeIf { it.isLoggedIn(ctx) } ?: return null
        if (preference == null) return null
        // The listener is added only when all three checks pass.
        listeners.add(listener)
        // provider.name, "Facebook" here, is the format argument; Locale.US keeps the formatting
        // the same on every device locale.
        preference.title = String.format(Locale.US, StringResources.from(ctx).getString(104902), provider.name)
        preference.setOnPreferenceClickListener {
            provider.logout(ctx)
            GOAnalyticsManager.from(ctx).track(MetricEvent.AuthenticationEvents.logout(provider.type))
            setAuthenticationProviderType(false, true)
            // True tells the preference framework that the click is handled.
            true
        }
        return preference
    }

    fun removeListener(listener: AuthenticationProviderInterface.OnLogin) {
        listeners.remove(listener)
    }

    companion object : SingletonHolder<AuthenticationManager, Context?>(::AuthenticationManager) {
        /** A first call made without a context (a step asked before it is attached) is completed by a later one. */
        @JvmStatic fun getInstance(context: Context?) =
            from(context).apply { if (this.context == null) this.context = context?.applicationContext }
    }
}

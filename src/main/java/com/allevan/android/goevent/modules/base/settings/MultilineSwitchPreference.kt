/*
 * Makes a switch preference wrap its title over several lines and seed its first value from
 * android:defaultValue. The library calls onSetInitialValue once when the preference is attached,
 * and calls onBindViewHolder each time its row is drawn.
 */
package com.allevan.android.goevent.modules.base.settings

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat

/**
 * A switch preference whose title wraps over several lines instead of being cut. A value not yet
 * stored reads as android:defaultValue (the library's data-store path would read it as off).
 */
class MultilineSwitchPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  SwitchPreferenceCompat(context, attrs) {

  @Suppress("OVERRIDE_DEPRECATION")
  override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
    // getPersistedBoolean returns the stored value when there is one, and otherwise the fallback.
    // The fallback is the XML default when that default is a Boolean, and otherwise the current
    // checked state.
    isChecked = getPersistedBoolean(defaultValue as? Boolean ?: isChecked)
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    // The library binds the title first, so unsetting single-line afterwards is what lets it wrap.
    super.onBindViewHolder(holder)
    (holder.findViewById(android.R.id.title) as? TextView)?.isSingleLine = false
  }
}

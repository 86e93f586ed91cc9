/*
 * Exposes two layout ids as Java fields so onboarding steps can look up these views.
 */
package com.allevan.android.goevent

import com.allevan.railbird.R

/** Ids of the views of the onboarding page that steps look up. */
object ViewIds {
    @JvmField val onboarding_scrollview = R.id.onboarding_scrollview
    @JvmField val fragment_container = R.id.fragment_container
}

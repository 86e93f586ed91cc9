package com.allevan.android.goevent.goframework.manager

/**
 * The legal set-up of this build: with custom legal texts, the privacy policy, cookies and terms
 * are the organiser's own texts (501601 to 501606) and its consent centre is offered.
 */
object LegalConfigManager {
  @JvmStatic
  var customLegalTexts = true

  @JvmStatic
  fun usesCustomLegalTexts(): Boolean = customLegalTexts
}

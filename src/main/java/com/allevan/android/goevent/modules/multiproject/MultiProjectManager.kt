/*
 * Exposes a fixed project suffix as a static method for Java callers.
 */
package com.allevan.android.goevent.modules.multiproject

/** The suffix that keeps stored keys of this project apart from other projects' keys. */
object MultiProjectManager {
    @JvmStatic fun getProjectSuffix(): String = "railbird-2021"
}

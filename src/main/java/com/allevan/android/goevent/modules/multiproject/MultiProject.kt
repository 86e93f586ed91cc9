/*
 * Fixed project identifiers, where projectId returns exactly what projectSlug does.
 */
package com.allevan.android.goevent.modules.multiproject

/** The festival project this app is built for: its slug names it in the API paths. */
object MultiProject {
    @JvmStatic fun projectSlug(): String = "sample-2021"

    @JvmStatic fun projectId(): String = projectSlug()
}

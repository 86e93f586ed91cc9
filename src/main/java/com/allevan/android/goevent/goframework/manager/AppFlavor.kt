/*
 * Holds the flavour name, "default" until code assigns it, and compares it with the constant.
 */
package com.allevan.android.goevent.goframework.manager

/** The build flavour of the app; the Deezer flavour plays Deezer links in its own player. */
object AppFlavor {
    const val DEEZER = "deezer"

    @JvmStatic
    var name: String = "default"

    @JvmStatic
    fun isDeezer() = name == DEEZER
}

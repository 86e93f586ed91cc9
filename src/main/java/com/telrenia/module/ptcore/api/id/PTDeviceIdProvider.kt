/*
 * A fun interface, so any lambda returning a String can be the provider.
 */
package com.telrenia.module.ptcore.api.id

/** Makes a new id for this device; PTApi asks once and caches it. */
fun interface PTDeviceIdProvider {
    fun getDeviceId(): String
}

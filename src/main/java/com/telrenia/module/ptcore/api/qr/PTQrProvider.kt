/*
 * getQrCode suspends, so it is called from a coroutine.
 */
package com.telrenia.module.ptcore.api.qr

/** Gives the attendee's QR code, or null when it has none. */
interface PTQrProvider {
    suspend fun getQrCode(): String?
}

/*
 * A one-shot flag. getAndSet reads and clears it in one atomic step, so after one trigger only one
 * consume returns true.
 */
package com.telrenia.module.ptcore.api

import java.util.concurrent.atomic.AtomicBoolean

/** Set when the attendee's data changed (a new QR code); the next reader refreshes once. */
class UpdateTrigger {
    private val pending = AtomicBoolean(false)

    fun trigger() = pending.set(true)

    /** True once after [trigger]. */
    fun consume(): Boolean = pending.getAndSet(false)
}

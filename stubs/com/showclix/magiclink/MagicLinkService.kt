// Stand-in for ShowClix's magic-link sign-in web service (no server of theirs can be had): it
// issues a one-time token for each requested address, "mails" the sign-in link to its outbox, and
// verifies only tokens it issued, answering the account (derived from the address) as JSON.
package com.showclix.magiclink

import com.google.gson.JsonObject
import java.util.UUID

object MagicLinkService {
    private val issued = HashMap<String, String>()

    /** The sign-in links sent, newest last (stands for the users' mailboxes). */
    val outbox = ArrayList<String>()

    /** Issues a token for [email] and sends the link [redirectUrl] + token; false if refused. */
    @Synchronized
    fun requestMagicLink(email: String, redirectUrl: String): Boolean {
        if (email.indexOf('@') <= 0) return false
        val token = UUID.randomUUID().toString()
        issued[token] = email
        outbox.add(redirectUrl + (if ('?' in redirectUrl) "&" else "?") + "token=" + token)
        return true
    }

    /** The account JSON for a token this service issued (once), else null. */
    @Synchronized
    fun verifyMagicLinkToken(token: String): String? {
        val email = issued.remove(token) ?: return null
        val attributes = JsonObject().apply {
            addProperty("email", email)
            addProperty("validation_token", UUID.randomUUID().toString())
        }
        return JsonObject().apply {
            addProperty("id", UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString())
            addProperty("type", "accounts")
            add("attributes", attributes)
        }.toString()
    }
}

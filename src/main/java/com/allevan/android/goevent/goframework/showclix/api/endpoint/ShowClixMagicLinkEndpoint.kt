package com.allevan.android.goevent.goframework.showclix.api.endpoint

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.showclix.magiclink.MagicLinkService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** ShowClix's magic-link sign-in: [redirectUrl] is the app's link the e-mailed token comes back on. */
class ShowClixMagicLinkEndpoint(private val redirectUrl: String) {

    enum class MagicLinkOrigin { Onboarding, Tickets, RightMenu }

    class Account(val id: String?, val type: String?, val attributes: Attributes?)

    class Attributes(val email: String?, @SerializedName("validation_token") val validationToken: String?)

    /** Asks ShowClix to e-mail a sign-in link to [email]; false if it refused. */
    suspend fun requestMagicLink(email: String, origin: MagicLinkOrigin): Boolean = withContext(Dispatchers.IO) {
        MagicLinkService.requestMagicLink(email, "$redirectUrl?origin=${origin.name}")
    }

    /** The account the token signs in, or null for a token ShowClix does not know. */
    suspend fun verifyMagicLinkToken(token: String): Account? = withContext(Dispatchers.IO) {
        MagicLinkService.verifyMagicLinkToken(token)?.let { Gson().fromJson(it, Account::class.java) }
    }
}

package com.allevan.android.goevent.goframework.authentication.provider.magiclink

import android.content.Context
import com.allevan.android.goevent.goframework.showclix.api.endpoint.ShowClixMagicLinkEndpoint
import net.pelvevik.androidcolocator.util.SingletonHolder

class MagicLinkProviderManager private constructor(context: Context?) {

    /** Links come back to OnboardingActivity as <package>://magiclink?origin=..&token=.. */
    val service = ShowClixMagicLinkEndpoint("${context?.packageName}://magiclink")

    companion object : SingletonHolder<MagicLinkProviderManager, Context?>(::MagicLinkProviderManager) {
        @JvmStatic fun getProvider(context: Context?) = from(context)
    }
}

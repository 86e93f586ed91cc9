/*
 * Maps an object type code and id to an intent for a detail fragment.
 */
package com.allevan.android.goevent.goframework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import net.pelvevik.androidcolocator.details.ArtistDetailFragment
import net.pelvevik.androidcolocator.util.FragmentIntents

/** The intent that opens an object's detail screen, or null when its type has none. */
object IntentRouter {

    @JvmStatic
    fun createIntent(context: Context, objectType: Int, id: Int): Intent? = when (objectType) {
        // Type 0 is the only type routed: it opens ArtistDetailFragment with the id under the
        // GOEVENT_ID extra. Every other type gives null, which callers must handle.
        0 -> FragmentIntents.create(context, ArtistDetailFragment::class.java,
            Bundle().apply { putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id) })
        else -> null
    }
}

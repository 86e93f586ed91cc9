/*
 * Holds VenueInfos, a Serializable value object, so a whole venue can travel as one Bundle
 * argument. Coordinates, subtitle, photo, tag and link may each be null.
 */
package net.pelvevik.androidcolocator.venue

import java.io.Serializable

object VenueModels {
    /** What a venue screen needs to show one place (the ARGS_VENUE_INFOS argument). */
    data class VenueInfos(
        val latitude: Double?,
        val longitude: Double?,
        val id: Int,
        val title: String,
        val subtitle: String?,
        val photo: String?,
        val tag: String?,
        val link: String?,
        val rateable: Boolean
    ) : Serializable
}

package net.pelvevik.androidcolocator.config

/** Build-time settings of this app. */
object ConfigFlags {
    /** Events of this app are artists: their detail lists the artists taking part. */
    @JvmField
    val eventType = ContentType.ArtistEventType.ArtistEvent
}

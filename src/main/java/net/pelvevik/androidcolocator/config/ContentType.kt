/*
 * Holds the choice of what an event in this app stands for.
 */
package net.pelvevik.androidcolocator.config

object ContentType {
    /** What an event stands for: a performing artist, or a plain event. */
    enum class ArtistEventType { ArtistEvent, Event }
}

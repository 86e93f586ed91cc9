package com.allevan.android.goevent.modules.base.discover.model

/** What a discover screen lists; [getName] is the analytics content type. */
enum class DiscoverContentType(private val contentName: String) {
    Artists("artists"),
    Venues("venues");

    fun getName(): String = contentName
}

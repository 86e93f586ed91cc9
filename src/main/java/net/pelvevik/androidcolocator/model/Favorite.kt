package net.pelvevik.androidcolocator.model

/** A Favorites row: the user keeps that object (or one show of it, when showId is set). */
class Favorite(val objectType: Int, val objectId: Int, val showId: Int?)

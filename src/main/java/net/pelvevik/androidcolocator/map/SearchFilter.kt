/*
 * Returns a new sorted list of the items whose folded text contains the folded query.
 */
package net.pelvevik.androidcolocator.map

import java.text.Normalizer
import java.util.Locale

/**
 * Filters items by a query: an item matches when its text (toString(), as ArrayAdapter's filter
 * does) contains the query, ignoring case and accents. A blank query matches all.
 */
class SearchFilter<T>(private val items: List<T>?, private val query: String?, private val comparator: Comparator<in T>) {

    fun getResults(): ArrayList<T> {
        val q = fold(query?.trim().orEmpty())
        return ArrayList((items ?: emptyList()).filter { fold(it.toString()).contains(q) }.sortedWith(comparator))
    }

    private fun fold(s: String) =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "").lowercase(Locale.ROOT)
}

package net.pelvevik.androidcolocator.x4

import java.io.Serializable

/**
 * Tag filter of a search: keeps rows whose [column] (a comma-separated tag list) holds any of
 * [tags]. [a] is the SQL clause put in place of ##TAG_FILTER##, [b] its parameters.
 */
class a(private val column: String, private val tags: ArrayList<String>) : Serializable {

    fun a(): String =
        if (tags.isEmpty()) "" else tags.joinToString(" OR ", " AND (", ")") { "(',' || REPLACE($column, ' ', '') || ',') LIKE ?" }

    fun b(): Array<String> = tags.map { "%," + it.trim() + ",%" }.toTypedArray()
}

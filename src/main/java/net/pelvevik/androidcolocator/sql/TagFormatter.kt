package net.pelvevik.androidcolocator.sql

import java.io.Serializable

/**
 * Tag filter of a search: keeps rows whose [column] (a comma-separated tag list) holds any of
 * [tags]. [getClause] is the SQL clause put in place of ##TAG_FILTER##, [getArguments] its
 * parameters.
 */
class TagFormatter(private val column: String, private val tags: ArrayList<String>) : Serializable {

    fun getClause(): String =
        if (tags.isEmpty()) "" else tags.joinToString(" OR ", " AND (", ")") { "(',' || REPLACE($column, ' ', '') || ',') LIKE ?" }

    fun getArguments(): Array<String> = tags.map { "%," + it.trim() + ",%" }.toTypedArray()
}

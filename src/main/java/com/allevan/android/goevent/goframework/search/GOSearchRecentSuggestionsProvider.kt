package com.allevan.android.goevent.goframework.search

import android.content.SearchRecentSuggestionsProvider

/** Keeps the queries searched so far, offered as suggestions by the search box. */
class GOSearchRecentSuggestionsProvider : SearchRecentSuggestionsProvider() {

    init {
        setupSuggestions(AUTHORITY, MODE)
    }

    companion object {
        const val AUTHORITY = "com.allevan.railbird.search.GOSearchRecentSuggestionsProvider"
        const val MODE = DATABASE_MODE_QUERIES
    }
}

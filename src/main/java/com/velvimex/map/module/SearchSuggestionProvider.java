/*
 * Records recent search queries for the suggestion provider registered under AUTHORITY, which must
 * match the authority declared for it. DATABASE_MODE_QUERIES stores only the query text.
 */
package com.velvimex.map.module;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

    /**
     * SearchSuggestionProvider 提供者 
     */
    static final String AUTHORITY = "org.osmdroid.SuggestionProvider";
    static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}

package com.veldedex.ui.tabview;

/**
 * Registered on the SuggestionsManager to follow suggestions; it declares no callback yet.
 */
public interface SuggestionListener {
}

/*
 * Declares suggestion lookups from one source-code string: all suggestions, negative ones as
 * nested chunk lists, and negative practice suggestions as a flat list.
 */
package com.veldedex.domain.repository;

import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.PracticeSuggestion;

import java.util.List;

public interface ISuggestionRepo {

    List<CraftTagReferenceSuggestion> getAllSuggestions(String filesSnippetsSourceCode);

    List<List<CraftTagReferenceSuggestion>> getNegativeSuggestionsByChunksLegacy(String filesSnippetsSourceCode);

    List<PracticeSuggestion> getNegativeSuggestions(String filesSnippetsSourceCode);

}

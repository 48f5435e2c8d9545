package com.veldedex.domain.repository;

import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.PracticeSuggestion;

import java.util.List;

public interface ISuggestionRepo {

    List<CraftTagReferenceSuggestion> getAllSuggestions(String spaceId);

    /**
     * Returns one inner list per chunk, unlike the flat lists of the other methods.
     */
    List<List<CraftTagReferenceSuggestion>> getNegativeSuggestionsByChunksLegacy(String spaceId);

    List<PracticeSuggestion> getNegativeSuggestions(String spaceId);

}

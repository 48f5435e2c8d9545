/*
 * Gives the UI a suggestion repository through the domain interface ISuggestionRepo; each call
 * builds a new SuggestionRepo.
 */
package com.veldedex.appli.service;

import com.veldedex.domain.repository.ISuggestionRepo;
import com.veldedex.infra.repository.SuggestionRepo;

/**
 * Hands the infrastructure's repositories to the UI.
 */
public final class VeldedexInfraService {

    private VeldedexInfraService() {
    }

    public static ISuggestionRepo getSuggestionRepo() {
        return new SuggestionRepo();
    }
}

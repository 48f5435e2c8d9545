/*
 * Fetches code suggestions by posting a request body string to three different API services, one
 * per kind of call. The body is passed through unchanged, and replies are parsed with the
 * VeldedexJSONAdapters converters. Every failure ends in an empty list, and only the
 * full-suggestion call reports its error to the user. The by-chunks call tries the common service
 * first and, if that fails, asks the browser service and keeps only the negative suggestions
 * itself.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.BrowserApiService;
import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.appli.service.api.IDEApiService;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ISuggestionRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This repository handles the API calls used to get suggestions.
 */
public final class SuggestionRepo implements ISuggestionRepo {

	private final String suggestionBaseUrl = "suggestion";
	/**
	 * Each service is fetched once from its singleton, so this repository shares them with the
	 * rest of the program.
	 */
	private final IApiService browserApiService;
	private final IApiService commonApiService;
	private final IApiService ideApiService;

	public SuggestionRepo() {
		browserApiService = BrowserApiService.getInstance();
		commonApiService = CommonApiService.getInstance();
		ideApiService = IDEApiService.getInstance();
	}

	@Override
	public List<CraftTagReferenceSuggestion> getAllSuggestions(String filesSnippetsSourceCode) {
		try {
			// The whole request body, for example a JSON string built by the caller, is sent to
			// "suggestion/all" through the IDE service.
			String response = ideApiService.post(suggestionBaseUrl + "/all", filesSnippetsSourceCode);
			return VeldedexJSONAdapters.craftTagReferenceSuggestionList.fromJson(response);
		} catch (AbstractVeldedexException e) {
			VeldedexNotifier.notifyVeldedexError(e);
			return new ArrayList<>();
		} catch (IOException e) {
			VeldedexNotifier.notifyVeldedexError(new UnexpectedException(e.getMessage()));
			return new ArrayList<>();
		}
	}

	@Override
	public List<PracticeSuggestion> getNegativeSuggestions(String filesSnippetsSourceCode) {
		try {
			// Both failure branches return an empty list without notifying anyone, so a failed
			// call looks the same to callers as a file with no suggestions.
			String response = ideApiService.post(suggestionBaseUrl + "/regex/negative", filesSnippetsSourceCode);
			return VeldedexJSONAdapters.practiceSuggestionList.fromJson(response);
		} catch (AbstractVeldedexException e) {
			return new ArrayList<>();
		} catch (IOException e) {
			return new ArrayList<>();
		}
	}

	@Override
	public List<List<CraftTagReferenceSuggestion>> getNegativeSuggestionsByChunksLegacy(String filesSnippetsSourceCode) {
		try {
			String response = commonApiService.post(suggestionBaseUrl + "/by-chunks/negative", filesSnippetsSourceCode);
			// The reply is one array of suggestions per chunk, kept in chunk order.
			List<CraftTagReferenceSuggestion[]> craftTagReferenceSuggestionArrays = VeldedexJSONAdapters.craftTagReferenceSuggestionListOfList.fromJson(response);
			List<List<CraftTagReferenceSuggestion>> craftTagReferenceSuggestionLists = new ArrayList<>();
			craftTagReferenceSuggestionArrays.forEach(craftTagReferenceSuggestions -> {
				// Arrays.asList gives a fixed-size view, so callers cannot add to or remove from
				// the inner lists.
				craftTagReferenceSuggestionLists.add(Arrays.asList(craftTagReferenceSuggestions));
			});
			return craftTagReferenceSuggestionLists;
		} catch (AbstractVeldedexException e) {
			try {
				// Fall back to the browser API and keep only the negative suggestions
				String response = browserApiService.post(suggestionBaseUrl + "/by-chunks", filesSnippetsSourceCode);
				List<CraftTagReferenceSuggestion[]> craftTagReferenceSuggestionArrays = VeldedexJSONAdapters.craftTagReferenceSuggestionListOfList.fromJson(response);
				List<List<CraftTagReferenceSuggestion>> craftTagReferenceSuggestionLists = new ArrayList<>();
				craftTagReferenceSuggestionArrays.forEach(craftTagReferenceSuggestions -> {
					// Only suggestions whose getIsPositive is false are kept. A chunk made only of
					// positive suggestions still gives an empty inner list, so chunk positions
					// match the reply.
					craftTagReferenceSuggestionLists.add(Arrays.asList(craftTagReferenceSuggestions).stream().filter(f -> !f.getIsPositive()).collect(Collectors.toList()));
				});
				return craftTagReferenceSuggestionLists;
			} catch (AbstractVeldedexException | IOException ex) {
				// When both services fail, an empty outer list is returned and nothing is
				// reported.
				return new ArrayList<>();
			}
		} catch (IOException e) {
			// A parse failure of the first reply is not retried on the browser service; it ends in
			// an empty list straight away.
			return new ArrayList<>();
		}

	}

}

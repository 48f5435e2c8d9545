/*
 * Wraps the space endpoints of the shared API service: it lists spaces, posts a file snippet to
 * one space, and posts a practice built from a dialog result. Request bodies and replies go
 * through the VeldedexJSONAdapters converters. Each failure is turned into a fallback value, so
 * callers test for an empty list, false or null instead of catching.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.Space;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ISpaceRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each API failure is reported through VeldedexNotifier and then turned into a fallback value
 * (empty list, false or null), so callers never receive the exception.
 */
public final class SpaceRepo implements ISpaceRepo {

	/**
	 * Relative path that every URL in this class starts from; the API service resolves it.
	 */
	private final String spaceBaseUrl = "space";
	private final IApiService apiService;
	
	public SpaceRepo() {
		// Every call goes through the shared CommonApiService instance, not a per-repository
		// client.
		apiService = CommonApiService.getInstance();
	}
	
	@Override
	public List<Space> getAllSpaces() {
		try {
			String response = apiService.get(spaceBaseUrl);
			// The JSON parse can throw IOException, so malformed JSON is reported as an
			// UnexpectedException with the same message and gives an empty list.
			return VeldedexJSONAdapters.spaceList.fromJson(response);
		} catch (AbstractVeldedexException e) {
			VeldedexNotifier.notifyVeldedexError(e);
			return new ArrayList<>();
		} catch (IOException e) {
			VeldedexNotifier.notifyVeldedexError(new UnexpectedException(e.getMessage()));
			return new ArrayList<>();
		}
		
	}

	@Override
	public boolean addSnippetToSession(FileWorkshop fileWorkshop, Space space) {
		// The target URL has the form "space/add-snippet/<id>". get_id is called before the try
		// block, so a null space ends the call with an uncaught exception, not false.
		String addSnippetUrl = spaceBaseUrl + "/add-snippet/" + space.get_id();
		try {
			apiService.post(addSnippetUrl, VeldedexJSONAdapters.fileWorkshop.toJson(fileWorkshop));
			return true;
		} catch (AbstractVeldedexException e) {
			VeldedexNotifier.notifyVeldedexError(e);
			return false;
		}
	}

	@Override
	public String addPracticeToSession(TagPracticeDialogResult tagPracticeDialogResult) {
		String addPracticeUrl = spaceBaseUrl + "/add-practice";
		try {
			// Only a fully quoted reply is changed, and then every quote in it is removed:
			// "\"ab\"" becomes ab, while a reply with only a leading quote is returned as is.
			String response = apiService.post(addPracticeUrl, VeldedexJSONAdapters.tagPracticeDialogResult.toJson(tagPracticeDialogResult));
			// Remove '"' characters when the response is wrapped in quotes
			return response.startsWith("\"") && response.endsWith("\"")
					? response.replaceAll("\"", "")
					: response;
		} catch (AbstractVeldedexException e) {
			VeldedexNotifier.notifyVeldedexError(e);
			// Null is this method's failure signal, so callers must check for it before using the
			// result.
			return null;
		}
	}

}

/*
 * Fetches craft tag references and category names from the server through the shared
 * CommonApiService instance and decodes the JSON replies with Moshi adapters. Each method builds a
 * GET path from the base prefix and passes the reply text to the matching adapter. On failure it
 * notifies the user instead of throwing. The list methods then return a new empty list, while the
 * details lookup returns null, so callers of that method must check for null.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ICraftTagReferenceRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CraftTagReferenceRepo implements ICraftTagReferenceRepo {

    /**
     * Every request path in this class starts with this relative prefix.
     */
    private final String craftTagReferenceBaseUrl = "craft-tag-reference";
    private final IApiService apiService;

    public CraftTagReferenceRepo() {
        this.apiService = CommonApiService.getInstance();
    }

    @Override
    public List<CraftTagReference> getAllCraftTagReferences() {
        try {
            // Moshi's fromJson throws IOException on malformed JSON. It is wrapped in
            // UnexpectedException so the notifier receives the same checked base type as for
            // request failures.
            return VeldedexJSONAdapters.craftTagReferenceList.fromJson(apiService.get(craftTagReferenceBaseUrl));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return new ArrayList<>();
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return new ArrayList<>();
        }
    }

    @Override
    public List<CraftTagReference> getAllCraftTagReferencesInSpace(String spaceId) {
        try {
            // The space id is concatenated as is. For "s1" the path is
            // craft-tag-reference/in-space/s1.
            return VeldedexJSONAdapters.craftTagReferenceList.fromJson(apiService.get(craftTagReferenceBaseUrl + "/in-space/" + spaceId));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return new ArrayList<>();
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return new ArrayList<>();
        }
    }

    @Override
    public List<String> getAllCategoriesInSpace(String spaceId) {
        try {
            // The reply is decoded as plain strings. For space "s1" the path is
            // craft-tag-reference/categories/s1.
            return VeldedexJSONAdapters.stringList.fromJson(apiService.get(craftTagReferenceBaseUrl + "/categories/" + spaceId));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return new ArrayList<>();
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return new ArrayList<>();
        }
    }

    @Override
    public List<CraftTagReference> getCraftTagReferencesWithBattleOngoing() {
        try {
            return VeldedexJSONAdapters.craftTagReferenceList.fromJson(apiService.get(craftTagReferenceBaseUrl + "/battle-ongoing"));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return new ArrayList<>();
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return new ArrayList<>();
        }
    }

    @Override
    public CraftTagReference getCraftTagReferenceDetails(String craftTagReferenceId, String spaceId) {
        try {
            // The space id comes before the reference id: space "s1" with reference "r9" gives
            // craft-tag-reference/s1/r9.
            return VeldedexJSONAdapters.craftTagReference.fromJson(apiService.get(craftTagReferenceBaseUrl + "/" + spaceId + "/" + craftTagReferenceId));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            // Unlike the list methods, a failure here yields null rather than an empty value.
            return null;
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return null;
        }
    }
}

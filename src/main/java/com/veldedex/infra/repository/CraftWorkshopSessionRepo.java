/*
 * Fetches the workshop sessions at the workshop step with a GET on a fixed path through the
 * CommonApiService singleton. It decodes the reply into a list with the shared Moshi adapter.
 * Failures are reported to the user and replaced by a new empty list, so the return value alone
 * cannot tell an error from having no sessions.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.CraftWorkshopSession;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ICraftWorkshopSessionRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CraftWorkshopSessionRepo implements ICraftWorkshopSessionRepo {

    private final IApiService apiService;

    public CraftWorkshopSessionRepo() {
        this.apiService = CommonApiService.getInstance();
    }

    @Override
    public List<CraftWorkshopSession> getCraftWorkshopSessionsWithStepOnWorkshop() {
        try {
            // Malformed JSON makes Moshi throw IOException. It is wrapped in UnexpectedException
            // so the notifier receives the checked base type.
            return VeldedexJSONAdapters.craftWorkshopSessionList.fromJson(apiService.get("craft-workshop-session/step-workshop"));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return new ArrayList<>();
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return new ArrayList<>();
        }
    }
}

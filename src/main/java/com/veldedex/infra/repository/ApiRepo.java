/*
 * Checks the API key by posting an origin payload to the check-key endpoint through the IDE API
 * service singleton. It then reports the outcome to the user as a notification. It returns true on
 * success and false on any checked failure.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.UrlService;
import com.veldedex.appli.service.api.IDEApiService;
import com.veldedex.domain.entity.helpers.Origin;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.IApiRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.exception.ConnectionException;
import com.veldedex.infra.exception.ForbiddenException;
import com.veldedex.ui.notification.VeldedexNotifier;

public final class ApiRepo implements IApiRepo {

    private final IApiService apiService;

    public ApiRepo() {
        apiService = IDEApiService.getInstance();
    }

    @Override
    public boolean checkVeldedexApiKey() {
        try {
            // The body is JSON text already produced by the Moshi adapter, an object with the
            // single origin field. The reply text is ignored.
            apiService.post("check-key", VeldedexJSONAdapters.originMessage.toJson(new Origin()));
            VeldedexNotifier.notifyUserSuccess("Connected to Packmind instance !");
            return true;
        } catch (AbstractVeldedexException e) {
            // Each failure type gets its own message. Key errors reuse the exception's own text,
            // while the other types get fixed wording.
            if (e instanceof ApiKeyException) {
                VeldedexNotifier.notifyVeldedexError(e);
            } else if (e instanceof ConnectionException) {
                try {
                    // Looking up the front URL can itself throw ApiKeyException, so that case
                    // falls back to a message without the address.
                    String serverUrl = UrlService.getRootUrlForFront();
                    VeldedexNotifier.notifyUserError("Packmind - Can't join server at: " + serverUrl);
                } catch (ApiKeyException e1) {
                    VeldedexNotifier.notifyUserError("Packmind - Can't join server");
                }
            } else if (e instanceof ForbiddenException) {
                VeldedexNotifier.notifyUserError("Packmind - Your API Key is not authorized");
            } else {
                VeldedexNotifier.notifyUserError("Unknown error when connecting to Packmind: " + e.getMessage());
            }
            return false;
        }
    }
}

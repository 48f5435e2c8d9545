/*
 * Sends craft tag requests through the CommonApiService singleton. It lists the tags available in
 * a file, posts a correction and marks a tag hidden on the plugin. The listing and hiding calls
 * report failures through the notifier and return an empty list or false. Adding a correction lets
 * the exception reach the caller.
 */
package com.veldedex.infra.repository;

import com.veldedex.appli.service.api.CommonApiService;
import com.veldedex.domain.entity.CraftTagWithRefPop;
import com.veldedex.domain.entity.helpers.Correction;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.repository.ICraftTagRepo;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.ui.notification.VeldedexNotifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CraftTagRepo  implements ICraftTagRepo {

    private final String craftTagBaseUrl = "craft-tag";
    private final IApiService apiService;

    public CraftTagRepo() {
        this.apiService = CommonApiService.getInstance();
    }

    @Override
    public List<CraftTagWithRefPop> getCraftTagsAvailableInFile(String fileName) {
        try {
            // The payload is passed as a FileNamePayload object, not as JSON text built here the
            // way the correction is.
            return VeldedexJSONAdapters.craftTagWithRefPopList.fromJson(apiService.post(craftTagBaseUrl + "/available/in-file", new FileNamePayload(fileName)));
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return new ArrayList<>();
        } catch (IOException exception) {
            VeldedexNotifier.notifyVeldedexError(new UnexpectedException(exception.getMessage()));
            return new ArrayList<>();
        }
    }

    @Override
    public void addCorrectionToCraftTag(Correction correction) throws AbstractVeldedexException {
        // There is no catch here, so request failures reach the caller, and the reply is
        // discarded.
        apiService.post(craftTagBaseUrl + "/add-correction", VeldedexJSONAdapters.correction.toJson(correction));
    }

    @Override
    public boolean hiddenCraftTagOnPlugin(String craftTagId, String spaceId) {
        try {
            // Sends a PUT with an empty payload. Space "s1" with tag "t2" gives
            // craft-tag/hidden-on-plugin/s1/t2. True only means no checked exception was thrown.
            apiService.put(craftTagBaseUrl + "/hidden-on-plugin/" + spaceId + "/" + craftTagId, "");
            return true;
        } catch (AbstractVeldedexException exception) {
            VeldedexNotifier.notifyVeldedexError(exception);
            return false;
        }
    }

    /**
     * Request body for the file lookup. Its package-private constructor means only this package
     * can create one.
     */
    public static class FileNamePayload {

        private final String fileName;

        FileNamePayload(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}

package com.veldedex.appli.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.settings.VeldedexPrefPage;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The API key is Base64 of a JSON object holding the server's root URL ("host") and a secret.
 */
public final class UrlService {

    private UrlService() {
    }

    public static String getRootUrlForFront() throws ApiKeyException {
        try {
            String decoded = new String(Base64.getDecoder().decode(VeldedexPrefPage.getApiKeyValue().trim()), StandardCharsets.UTF_8);
            JsonElement host = JsonParser.parseString(decoded).getAsJsonObject().get("host");
            if (host == null || host.getAsString().isEmpty()) {
                throw new ApiKeyException();
            }
            return host.getAsString();
        } catch (RuntimeException e) {
            // Not Base64, not a JSON object, or a host that is not a string
            throw new ApiKeyException();
        }
    }
}

package com.veldedex.appli.service;

import com.google.gson.JsonObject;

public final class JsonRequestService {

    private JsonRequestService() {
    }

    /**
     * The body of the suggestion requests: {"path", "extension", "code"}, or null without a file path.
     */
    public static JsonObject getRequestBodyForSuggestions(String lines, String path, String extension) {
        if (path == null) {
            return null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("path", path);
        body.addProperty("extension", extension);
        body.addProperty("code", lines);
        return body;
    }
}

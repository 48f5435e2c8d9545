/*
 * Sends the plug-in's HTTP calls to the server named in the API key and turns the answers into
 * results or domain exceptions. get, post and put all go through send. send first takes the root
 * URL from UrlService, builds <root>/<prefix><request> with the api-key header, and sends it on
 * one HttpClient shared by every instance. A 2xx answer returns its body as text. Other statuses
 * and transport failures become the plug-in's exceptions, using the server's {"message"} body when
 * it has one. Subclasses only choose the path prefix, each keeping its own lazily built singleton.
 */
package com.veldedex.appli.service.api;

import com.google.gson.Gson;
import com.veldedex.appli.service.UrlService;
import com.veldedex.domain.error.ErrorMessage;
import com.veldedex.domain.exception.AbstractVeldedexException;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.exception.ConnectionException;
import com.veldedex.infra.exception.ForbiddenException;
import com.veldedex.infra.exception.NotFoundException;
import com.veldedex.infra.exception.PaymentRequiredException;
import com.veldedex.infra.exception.UnexpectedException;
import com.veldedex.infra.repository.VeldedexJSONAdapters;
import com.veldedex.infra.settings.VeldedexPrefPage;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Calls the server at <host>/api/<request>. The IDE and browser services reuse it with their own
 * path prefix.
 */
public class CommonApiService implements IApiService {

    private static CommonApiService instance;
    /**
     * Static, so the common, IDE and browser services all share one client.
     */
    private static final HttpClient httpClient = HttpClient.newHttpClient();
    private static final Gson gson = new Gson();

    private final String pathPrefix;

    protected CommonApiService(String pathPrefix) {
        this.pathPrefix = pathPrefix;
    }

    /**
     * The common service's own singleton under api/; the subclasses keep theirs in their own
     * static fields, so each getInstance returns a different object.
     */
    public static synchronized CommonApiService getInstance() {
        if (instance == null) instance = new CommonApiService("api/");
        return instance;
    }

    @Override
    public String get(String request) throws AbstractVeldedexException {
        return send(request, "GET", HttpRequest.BodyPublishers.noBody());
    }

    @Override
    public String post(String request, Object payload) throws AbstractVeldedexException {
        return send(request, "POST", body(payload));
    }

    @Override
    public String put(String request, Object payload) throws AbstractVeldedexException {
        return send(request, "PUT", body(payload));
    }

    private static HttpRequest.BodyPublisher body(Object payload) {
        // A String payload is sent as it is, so callers can pass ready-made JSON; any other object
        // is serialized by Gson, e.g. Map.of("spaceId", "space-free") becomes
        // {"spaceId":"space-free"}.
        return HttpRequest.BodyPublishers.ofString(payload instanceof String ? (String) payload : gson.toJson(payload));
    }

    private String send(String request, String method, HttpRequest.BodyPublisher body) throws AbstractVeldedexException {
        // Called outside the try, so an unusable key throws ApiKeyException before any request is
        // built, rather than a connection error.
        String rootUrl = UrlService.getRootUrlForFront();
        HttpResponse<String> response;
        try {
            // Trailing slashes of the host are stripped so the join has exactly one; a host ending
            // in "/" or "//" loses them before "/api/ide/check-key" is appended. A host that makes
            // an invalid URI throws IllegalArgumentException, caught below.
            HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(rootUrl.replaceAll("/+$", "") + "/" + pathPrefix + request))
                    .header("api-key", VeldedexPrefPage.getApiKeyValue().trim())
                    .header("Content-Type", "application/json")
                    .method(method, body)
                    .build();
            // Blocks the calling thread until the whole body has been read as a string.
            response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofString());
        } catch (IOException | IllegalArgumentException e) {
            // Unreachable hosts and hosts that make an invalid URI both land here, reported with
            // the root URL and the cause.
            throw new ConnectionException(rootUrl + " (" + e + ")");
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so code up
            // the stack still sees it.
            Thread.currentThread().interrupt();
            throw new UnexpectedException(e.toString());
        }
        int status = response.statusCode();
        // Any 2xx status is success, and the raw body string is returned even when it is empty.
        if (status >= 200 && status < 300) return response.body();
        // Parsed once for every non-2xx status; null when the body is not an ErrorMessage JSON or
        // carries no message.
        String serverMessage = serverMessage(response.body());
        switch (status) {
            case 401: throw new ApiKeyException();
            case 402: throw serverMessage == null ? new PaymentRequiredException() : new PaymentRequiredException(serverMessage);
            // 403 keeps the whole raw body as its message instead of the parsed message.
            case 403: throw new ForbiddenException(response.body());
            case 404: throw serverMessage == null ? new NotFoundException() : new NotFoundException(serverMessage);
            // Any other status, e.g. 400 or 500, carries only its code and drops the body.
            default: throw new UnexpectedException("HTTP " + status);
        }
    }

    private static String serverMessage(String body) {
        try {
            // Malformed JSON may surface as an IOException or a runtime exception; both make the
            // message null, so the caller falls back to the no-argument exception.
            ErrorMessage errorMessage = VeldedexJSONAdapters.errorMessage.fromJson(body);
            return errorMessage == null ? null : errorMessage.getMessage();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

/*
 * Checks against the test server that each API service joins its own path prefix. It also checks
 * that HTTP answers become the expected exceptions with the server's messages, and that keys with
 * no readable host are refused before any call. Keys are switched through useKey, and the base
 * class puts the working key back before each test.
 */
package com.veldedex.appli.service.api;

import com.veldedex.StubServerTest;
import com.veldedex.appli.service.UrlService;
import com.veldedex.domain.service.IApiService;
import com.veldedex.infra.exception.ApiKeyException;
import com.veldedex.infra.exception.ConnectionException;
import com.veldedex.infra.exception.ForbiddenException;
import com.veldedex.infra.exception.NotFoundException;
import com.veldedex.infra.exception.PaymentRequiredException;
import com.veldedex.infra.exception.UnexpectedException;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CommonApiServiceTest extends StubServerTest {

    private final IApiService common = CommonApiService.getInstance();

    @Test
    void eachServiceCallsItsOwnRoutes() throws Exception {
        // check-key answers only under api/ide/, so the same request under api/ gives 404, and the
        // browser prefix has no space route either.
        assertEquals("\"ok\"", IDEApiService.getInstance().post("check-key", "{}"));
        assertThrows(NotFoundException.class, () -> common.post("check-key", "{}"));
        assertThrows(NotFoundException.class, () -> BrowserApiService.getInstance().get("space"));
    }

    @Test
    void mapsTheServerAnswersToExceptions() throws Exception {
        // A 404 whose body holds a message gets that message, so the exception reads exactly as
        // the server wrote it.
        NotFoundException notFound = assertThrows(NotFoundException.class, () -> common.get("craft-tag-reference/space-team/practice-unknown"));
        assertEquals("Packmind - Practice practice-unknown not found in space space-team", notFound.getMessage());
        // The Map payload goes through Gson; space-free is the space whose plan is at its practice
        // limit, answered with 402.
        PaymentRequiredException payment = assertThrows(PaymentRequiredException.class, () -> common.post("space/add-practice", Map.of("spaceId", "space-free", "name", "x")));
        assertEquals("Packmind - The plan of space space-free allows no more practices.", payment.getMessage());
        // A non-JSON body draws a status outside 401, 402, 403 and 404, which maps to
        // UnexpectedException.
        assertThrows(UnexpectedException.class, () -> common.post("craft-tag/add-correction", "not json"));

        // Keys for an unknown and a revoked secret map to ApiKeyException and ForbiddenException,
        // and a key naming a stopped server fails to connect.
        useKey(server.keyFor("unknown-secret"));
        assertThrows(ApiKeyException.class, () -> common.get("space"));
        useKey(server.keyFor("revoked-secret"));
        assertThrows(ForbiddenException.class, () -> common.get("space"));
        useKey(keyOfStoppedServer());
        assertThrows(ConnectionException.class, () -> common.get("space"));
    }

    @Test
    void aKeyWithoutAHostIsRefusedBeforeAnyCall() {
        // An empty key, text that is not Base64, and Base64 JSON with no host are all refused; the
        // last goes through get to show the check happens before sending.
        useKey("");
        assertThrows(ApiKeyException.class, UrlService::getRootUrlForFront);
        useKey("not base64 at all");
        assertThrows(ApiKeyException.class, UrlService::getRootUrlForFront);
        useKey(Base64.getEncoder().encodeToString("{\"secret\":\"local-secret\"}".getBytes(StandardCharsets.UTF_8)));
        assertThrows(ApiKeyException.class, () -> common.get("space"));
    }
}

/*
 * Checks that ApiRepo.checkVeldedexApiKey answers true only for the working key, and false, not an
 * exception, for an unknown secret, a revoked secret or a server that cannot be reached.
 */
package com.veldedex.infra.repository;

import com.veldedex.StubServerTest;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApiRepoTest extends StubServerTest {

    @Test
    void onlyAKnownAuthorizedKeyOnAReachableServerIsAccepted() throws Exception {
        assertTrue(new ApiRepo().checkVeldedexApiKey());
        useKey(server.keyFor("unknown-secret"));
        assertFalse(new ApiRepo().checkVeldedexApiKey());
        useKey(server.keyFor("revoked-secret"));
        assertFalse(new ApiRepo().checkVeldedexApiKey());
        useKey(keyOfStoppedServer());
        assertFalse(new ApiRepo().checkVeldedexApiKey());
    }
}

/*
 * Checks that only sessions at the workshop step are returned; the test data yields exactly
 * session-logging.
 */
package com.veldedex.infra.repository;

import com.veldedex.StubServerTest;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.veldedex.infra.repository.CraftTagReferenceRepoTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;

class CraftWorkshopSessionRepoTest extends StubServerTest {

    @Test
    void listsOnlyTheSessionsAtTheWorkshopStep() {
        assertEquals(List.of("session-logging"), ids(new CraftWorkshopSessionRepo().getCraftWorkshopSessionsWithStepOnWorkshop()));
    }
}

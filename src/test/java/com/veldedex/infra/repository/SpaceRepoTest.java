/*
 * Checks the space repository against the test server: listing spaces, storing a snippet on a
 * space, and creating a practice that then appears in that space's list. A space on a plan at its
 * practice limit gets null instead of an id.
 */
package com.veldedex.infra.repository;

import com.google.gson.JsonObject;
import com.veldedex.StubServerTest;
import com.veldedex.domain.entity.FileWorkshop;
import com.veldedex.domain.entity.Space;
import com.veldedex.ui.dialog.TagPracticeDialogResult;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.veldedex.infra.repository.CraftTagReferenceRepoTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpaceRepoTest extends StubServerTest {

    private final SpaceRepo repo = new SpaceRepo();
    private final FileWorkshop snippet = new FileWorkshop("Main.java", "System.out.println(1);");

    @Test
    void keepsSnippetsAndNewPracticesOnTheirSpace() {
        List<Space> spaces = repo.getAllSpaces();
        assertEquals(List.of("space-team", "space-free"), ids(spaces));

        assertTrue(repo.addSnippetToSession(snippet, spaces.get(0)));
        // The snippet is read back from the server's data, as the first snippet of the first
        // space, to check that its fileName arrived.
        JsonObject kept = server.data().getAsJsonArray("spaces").get(0).getAsJsonObject().getAsJsonArray("snippets").get(0).getAsJsonObject();
        assertEquals("Main.java", kept.get("fileName").getAsString());

        String practiceId = repo.addPracticeToSession(new TagPracticeDialogResult("space-team", "Close streams", "Use try-with-resources", new String[] {"IO"}, snippet));
        assertEquals("new-practice-1", practiceId);
        // The returned id is the one the server stored, since the space's practice listing now
        // contains it.
        assertTrue(ids(new CraftTagReferenceRepo().getAllCraftTagReferencesInSpace("space-team")).contains(practiceId));
    }

    @Test
    void aSpaceAtItsPracticeLimitGetsNoNewPractice() {
        // The request that raises PaymentRequiredException in CommonApiServiceTest ends in null
        // here, not an exception.
        assertNull(repo.addPracticeToSession(new TagPracticeDialogResult("space-free", "One more", "", new String[0], snippet)));
    }
}

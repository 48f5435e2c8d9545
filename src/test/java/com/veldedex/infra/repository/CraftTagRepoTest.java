/*
 * Checks the craft tag repository against the test server. A file's craft tags are listed with
 * their practice populated, hiding one removes it from that list, and an added correction is then
 * kept by the server on the tag. An unknown tag makes the correction throw NotFoundException,
 * while hiding it answers false.
 */
package com.veldedex.infra.repository;

import com.google.gson.JsonObject;
import com.veldedex.StubServerTest;
import com.veldedex.domain.entity.CraftTagWithRefPop;
import com.veldedex.domain.entity.helpers.Correction;
import com.veldedex.infra.exception.NotFoundException;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.veldedex.infra.repository.CraftTagReferenceRepoTest.ids;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CraftTagRepoTest extends StubServerTest {

    private final CraftTagRepo repo = new CraftTagRepo();

    @Test
    void listsHidesAndCorrectsTheCraftTagsOfAFile() throws Exception {
        List<CraftTagWithRefPop> craftTags = repo.getCraftTagsAvailableInFile("Main.java");
        assertEquals(List.of("tag-main-print", "tag-main-catch"), ids(craftTags));
        assertEquals("Use a logger, not System.out", craftTags.get(0).getCraftTagReference().getName());

        assertTrue(repo.hiddenCraftTagOnPlugin("tag-main-print", "space-team"));
        // Hiding is kept by the server, so the next listing of Main.java leaves the hidden tag
        // out.
        assertEquals(List.of("tag-main-catch"), ids(repo.getCraftTagsAvailableInFile("Main.java")));

        repo.addCorrectionToCraftTag(new Correction("tag-main-catch", "space-team", "catch (IOException e) { LOG.error(e); }"));
        // Reads the server's stored data directly; index 1 of its craftTags array holds the
        // corrected tag.
        JsonObject kept = server.data().getAsJsonArray("craftTags").get(1).getAsJsonObject();
        assertEquals("catch (IOException e) { LOG.error(e); }", kept.getAsJsonArray("corrections").get(0).getAsString());
    }

    @Test
    void anUnknownCraftTagIsRefused() {
        // The two calls fail differently on the same unknown id: one throws, the other returns
        // false.
        assertThrows(NotFoundException.class, () -> repo.addCorrectionToCraftTag(new Correction("tag-unknown", "space-team", "x")));
        assertFalse(repo.hiddenCraftTagOnPlugin("tag-unknown", "space-team"));
    }
}

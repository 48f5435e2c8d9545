/*
 * Checks the practice repository's read calls against the test data. It covers listing all
 * practices, those of one space, a space's categories and the practices with a battle ongoing,
 * then the details of one practice. The ids helper is shared with the other repository tests to
 * compare entities by id, in order.
 */
package com.veldedex.infra.repository;

import com.veldedex.StubServerTest;
import com.veldedex.domain.entity.CraftTagReference;
import com.veldedex.domain.entity.Entity;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CraftTagReferenceRepoTest extends StubServerTest {

    private final CraftTagReferenceRepo repo = new CraftTagReferenceRepo();

    /**
     * Keeps order, so assertions built on it also check the order the server returns.
     */
    static List<String> ids(List<? extends Entity> entities) {
        return entities.stream().map(Entity::get_id).collect(Collectors.toList());
    }

    @Test
    void listsPracticesBySpaceCategoryAndBattle() {
        // Four practices in all, one more than space-team holds.
        assertEquals(4, repo.getAllCraftTagReferences().size());
        assertEquals(List.of("practice-logger", "practice-catch", "practice-final"), ids(repo.getAllCraftTagReferencesInSpace("space-team")));
        assertEquals(List.of("Errors", "Java", "Logging"), repo.getAllCategoriesInSpace("space-team"));
        assertEquals(List.of("practice-logger"), ids(repo.getCraftTagReferencesWithBattleOngoing()));
    }

    @Test
    void readsTheDetailsOfAPracticeOfTheSpace() {
        CraftTagReference practice = repo.getCraftTagReferenceDetails("practice-logger", "space-team");
        assertEquals("Use a logger, not System.out [Java - Logging]", practice.toStringWithNameAndCategories());
        assertEquals("System\\.(out|err)\\.print", practice.getRegex());
        assertTrue(practice.hasExamples());
        // Details give null, not an exception, for an unknown practice and for a known practice
        // asked in a space it does not belong to.
        assertNull(repo.getCraftTagReferenceDetails("practice-unknown", "space-team"));
        assertNull(repo.getCraftTagReferenceDetails("practice-logger", "space-free"));
    }
}

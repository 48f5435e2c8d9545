/*
 * Checks the SuggestionsManager's suggestion calls against the test server on one eight-line Java
 * snippet with two print calls and an empty catch. Negative suggestions come with 1-based line
 * numbers, and the all-suggestions call adds the positive ones. The chunked form lists practice
 * names per line. Blank code or a null path must not reach the server. A server with commonChunks
 * off must still give the same chunks through the browser route.
 */
package com.veldedex.ui.suggestions;

import com.veldedex.StubServerTest;
import com.veldedex.domain.entity.CraftTagReferenceSuggestion;
import com.veldedex.domain.entity.Entity;
import com.veldedex.domain.entity.PracticeSuggestion;
import com.veldedex.stubs.VeldedexStubServer;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SuggestionsManagerTest extends StubServerTest {

    private static final String PATH = "/workspace/demo/src/Main.java";
    private static final String CODE = String.join("\n",
            "class Main {",
            "    static final int N = 1;",
            "    void run() {",
            "        System.out.println(N);",
            "        try { go(); } catch (Exception e) {}",
            "        System.err.print(N);",
            "    }",
            "}");

    private final SuggestionsManager manager = SuggestionsManager.getInstance();

    /**
     * Turns each line's suggestions into their names, keeping the outer list at one entry per code
     * line.
     */
    private static List<List<String>> namesByLine(List<List<CraftTagReferenceSuggestion>> chunks) {
        return chunks.stream().map(chunk -> chunk.stream().map(Entity::getName).collect(Collectors.toList())).collect(Collectors.toList());
    }

    @Test
    void negativeSuggestionsGiveEachMatchingPracticeWithItsLines() {
        Map<String, List<Integer>> linesByName = manager.getPracticeSuggestions(CODE, PATH, "java").stream()
                .collect(Collectors.toMap(PracticeSuggestion::getName, PracticeSuggestion::getLines));
        assertEquals(Map.of("Use a logger, not System.out", List.of(4, 6), "Do not swallow exceptions", List.of(5)), linesByName);
    }

    @Test
    void blankCodeOrNoFilePathMakesNoCall() {
        // The request count is compared before and after, so the test fails if either call sends
        // anything; whitespace-only code counts as blank.
        int requests = server.requestCount();
        assertTrue(manager.getPracticeSuggestions(" \n\t", PATH, "java").isEmpty());
        assertTrue(manager.getDataForAllSuggestions(CODE, null, "java").isEmpty());
        assertEquals(requests, server.requestCount());
    }

    @Test
    void allSuggestionsIncludeThePositiveOnes() {
        Map<String, Boolean> positiveByName = manager.getDataForAllSuggestions(CODE, PATH, "java").stream()
                .collect(Collectors.toMap(Entity::getName, CraftTagReferenceSuggestion::getIsPositive));
        // The positive practice comes with isPositive true and the two negatives false, keyed by
        // name.
        assertEquals(Map.of("Use a logger, not System.out", false, "Do not swallow exceptions", false, "Constants are static final", true), positiveByName);
    }

    @Test
    void chunksGiveTheNegativeSuggestionsOfEachLineWithTheBrowserRouteAsFallback() throws Exception {
        List<List<String>> expected = List.of(List.of(), List.of(), List.of(), List.of("Use a logger, not System.out"),
                List.of("Do not swallow exceptions"), List.of("Use a logger, not System.out"), List.of(), List.of());
        assertEquals(expected, namesByLine(manager.getDataNegativeSuggestionsByChunk(CODE, PATH, "java")));

        // A second server with commonChunks false must produce the same expected lists through the
        // fallback.
        VeldedexStubServer olderServer = startStub(false);
        try {
            useKey(olderServer.keyFor("local-secret"));
            assertEquals(expected, namesByLine(manager.getDataNegativeSuggestionsByChunk(CODE, PATH, "java")));
        } finally {
            // Stopped in finally so a failed assertion does not leave it running; the working key
            // returns in the next test's setup.
            olderServer.stop();
        }
    }
}

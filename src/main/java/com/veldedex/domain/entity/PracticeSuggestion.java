package com.veldedex.domain.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A practice found in the code sent, with the 1-based numbers of the lines where it was found.
 */
public class PracticeSuggestion extends Entity {

    private List<Integer> lines = new ArrayList<>();

    public List<Integer> getLines() {
        return lines;
    }
}

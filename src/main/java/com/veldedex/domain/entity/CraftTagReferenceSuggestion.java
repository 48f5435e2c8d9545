package com.veldedex.domain.entity;

/**
 * A practice found in the code sent: positive when the code follows it, negative when it breaks it.
 */
public class CraftTagReferenceSuggestion extends Entity {

    private boolean isPositive;

    public boolean getIsPositive() {
        return isPositive;
    }
}

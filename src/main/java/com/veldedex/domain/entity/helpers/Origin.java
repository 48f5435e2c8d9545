package com.veldedex.domain.entity.helpers;

/**
 * Payload serialized and posted with the API key check.
 */
public class Origin {

    private final String origin = "Eclipse";

    public Origin() {
        // Nothing to do here.
        // The attribute is here only to make a JSON object, not an empty object
    }

}

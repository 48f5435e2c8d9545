package com.veldedex.domain.entity.helpers;

/**
 * The corrected code of a craft tag, sent to the server to be kept on it.
 */
public class Correction {

    private final String craftTagId;
    private final String spaceId;
    private final String code;

    public Correction(String craftTagId, String spaceId, String code) {
        this.craftTagId = craftTagId;
        this.spaceId = spaceId;
        this.code = code;
    }
}

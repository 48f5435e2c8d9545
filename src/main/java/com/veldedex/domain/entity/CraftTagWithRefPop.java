package com.veldedex.domain.entity;

/**
 * A craft tag whose practice (craft tag reference) is populated rather than given by id.
 */
public class CraftTagWithRefPop extends CraftTag {

    private CraftTagReference craftTagReference;

    public CraftTagReference getCraftTagReference() {
        return craftTagReference;
    }
}

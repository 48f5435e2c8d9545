package com.veldedex.domain.entity;

/**
 * A craft tag: code of a file that was spotted for a practice.
 */
public class CraftTag extends Entity {

    protected String fileName;
    protected String code;
}

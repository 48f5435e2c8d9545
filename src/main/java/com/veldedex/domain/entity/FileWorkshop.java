package com.veldedex.domain.entity;

/**
 * A snippet sent to a space: the file it comes from and its code.
 */
public class FileWorkshop {

    private final String fileName;
    private final String code;

    public FileWorkshop(String fileName, String code) {
        this.fileName = fileName;
        this.code = code;
    }
}

package com.veldedex.domain.entity;

/**
 * The part of a document shown on screen, as document offsets.
 */
public class VisibleLines {

    public final int start;
    public final int end;

    public VisibleLines(int start, int end) {
        this.start = start;
        this.end = end;
    }
}

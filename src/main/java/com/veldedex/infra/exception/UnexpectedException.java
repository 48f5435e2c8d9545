/*
 * Checked exception for unknown errors. The detailed form appends the given text after a dash.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class UnexpectedException extends AbstractVeldedexException {

    public UnexpectedException() {
        super("Unknown error...");
    }

    public UnexpectedException(String details) {
        super("Unknown error - " + details);
    }

}

/*
 * Checked exception for a missing resource, with either a default message or a caller-supplied
 * one.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class NotFoundException extends AbstractVeldedexException {

    public NotFoundException() {
        super("Not Found.");
    }

    public NotFoundException(String message) {
        super(message);
    }

}

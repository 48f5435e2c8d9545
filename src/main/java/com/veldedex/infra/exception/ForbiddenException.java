/*
 * Checked exception for an unauthorized API key, with the given details appended to the message.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class ForbiddenException extends AbstractVeldedexException {

    public ForbiddenException(String details) {
        super("Your API Key is not authorized. Details: " + details);
    }

}

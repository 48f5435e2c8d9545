/*
 * Checked exception with a fixed message for a missing or invalid API key.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class ApiKeyException extends AbstractVeldedexException {

    public ApiKeyException() {
        super("Your API Key is not configured or is invalid.");
    }

}

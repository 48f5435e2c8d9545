/*
 * Base checked exception that prefixes every message with a fixed label.
 */
package com.veldedex.domain.exception;

public abstract class AbstractVeldedexException extends Exception {

    public AbstractVeldedexException(String message) {
        super("Packmind - " + message);
    }

}

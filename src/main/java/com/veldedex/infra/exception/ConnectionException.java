/*
 * Checked exception for an unreachable server that appends the given details to its message.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class ConnectionException extends AbstractVeldedexException {

    public ConnectionException(String details) {
        super("Can't reach Packmind server :" + details);
    }

}

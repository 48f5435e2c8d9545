/*
 * Checked exception for a subscription limit on creating practices, with either a default message
 * or a caller-supplied one.
 */
package com.veldedex.infra.exception;

import com.veldedex.domain.exception.AbstractVeldedexException;

public class PaymentRequiredException extends AbstractVeldedexException {

    public PaymentRequiredException() {
        super("Your current subscription does not allow you to create more practices.");
    }

    public PaymentRequiredException(String message) {
        super(message);
    }

}

package com.veldedex.domain.error;

/**
 * The body the server answers with an error: {"message": "..."}.
 */
public class ErrorMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}

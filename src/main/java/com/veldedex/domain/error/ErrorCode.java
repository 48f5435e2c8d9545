/*
 * Holds a single public integer constant used as an exit code.
 */
package com.veldedex.domain.error;

public class ErrorCode {

    public static final int VELDEDEX_EXIT_CODE = 100;

}

/*
 * Declares one check that reports whether the configured API key works.
 */
package com.veldedex.domain.repository;

public interface IApiRepo {

    boolean checkVeldedexApiKey();
}

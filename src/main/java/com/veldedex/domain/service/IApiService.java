/*
 * Declares GET, POST and PUT calls on a request path. Each returns the reply text or throws the
 * base checked exception.
 */
package com.veldedex.domain.service;

import com.veldedex.domain.exception.AbstractVeldedexException;

public interface IApiService {

    String get(String request) throws AbstractVeldedexException;

    String post(String request, Object payload) throws AbstractVeldedexException;

    String put(String request, Object payload) throws AbstractVeldedexException;

}

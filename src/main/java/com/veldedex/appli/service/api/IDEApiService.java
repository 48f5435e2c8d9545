/*
 * Lazily builds one shared instance whose requests go under api/ide/; the synchronized getInstance
 * keeps concurrent first calls to one instance.
 */
package com.veldedex.appli.service.api;

/**
 * Calls the server's IDE routes, at <host>/api/ide/<request>.
 */
public class IDEApiService extends CommonApiService {

    private static IDEApiService instance;

    private IDEApiService() {
        super("api/ide/");
    }

    public static synchronized IDEApiService getInstance() {
        if (instance == null) instance = new IDEApiService();
        return instance;
    }
}

/*
 * Lazily builds one shared instance whose requests go under the api/browser/ prefix; the
 * synchronized getInstance keeps concurrent first calls to a single instance.
 */
package com.veldedex.appli.service.api;

/**
 * Calls the server's browser routes, at <host>/api/browser/<request>.
 */
public class BrowserApiService extends CommonApiService {

    private static BrowserApiService instance;

    private BrowserApiService() {
        super("api/browser/");
    }

    public static synchronized BrowserApiService getInstance() {
        if (instance == null) instance = new BrowserApiService();
        return instance;
    }
}

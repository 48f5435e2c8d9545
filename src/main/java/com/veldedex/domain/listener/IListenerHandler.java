package com.veldedex.domain.listener;

/**
 * Callers only register listeners; the implementation decides when they run.
 */
public interface IListenerHandler {

    /**
     * Usually add the listener to an array until the listener is executed
     */
    void addListener(IListener listener);

    /**
     * Execute all registered listeners
     */
    void executeListeners();

}
